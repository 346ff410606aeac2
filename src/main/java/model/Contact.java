package model;

import java.net.InetAddress;

/**
 * A user of the chat: pseudo, address and port where it listens, id in the database and status.
 */
public class Contact {
	private String pseudo;
	private InetAddress address;
	private int port;
	private int id;
	private String statut;

	public Contact(String pseudo, InetAddress address, int port) {
		this.pseudo = pseudo;
		this.address = address;
		this.port = port;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatut(String statut) {
		this.statut = statut;
	}
}
