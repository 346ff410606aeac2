package model;

import java.net.InetAddress;

/**
 * Presence message sent by UDP (types 0 to 3), carrying a pseudo, the user id and, for a change
 * of pseudo, the previous pseudo.
 */
public class MessagePseudo extends Message {
	private static final long serialVersionUID = 1L;
	private String pseudo;
	private int id;
	private String ancienPseudo;
	
	public MessagePseudo(InetAddress addressSrc, InetAddress addressDest, int portSrc, int portDest, int typeMessage, String pseudo, int id, String ancienPseudo)
	{
		super(addressSrc,addressDest,portSrc,portDest,typeMessage);
		this.pseudo = pseudo;
		this.id = id;
		this.ancienPseudo = ancienPseudo;
	}
	
	public String getPseudo() {
		return pseudo;
	}
	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAncienPseudo() {
		return ancienPseudo;
	}
	public void setAncienPseudo(String ancienPseudo) {
		this.ancienPseudo = ancienPseudo;
	}
}
