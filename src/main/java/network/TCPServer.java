/*
 * Runs a thread that accepts TCP connections on a given port and local address. Each accepted
 * socket is wrapped in a TCPChat, whose own reader thread starts at once, and queued in
 * listeConnexions. A "session chat demarree" event then tells listeners to take it with
 * getConnexionTCPChat. The constructor binds and starts the thread itself, so a listener added
 * afterwards can miss a connection that arrives first.
 */
package network;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 *
 * The server used by the App.java (messagerie)
 * It receives the connections and store them to listeConnexions.
 */

public class TCPServer extends Thread{ 
	
	private ServerSocket socket;//the server socket used
	private InetAddress address;
	private int port;
	private ArrayList<TCPChat> listeConnexions;
	
	
	private PropertyChangeSupport support;

	public TCPServer(int port, InetAddress address) throws IOException{
		this.port = port;
		// Binds to the given address only, with a requested backlog of 1000 pending connections.
		this.socket =  new ServerSocket(port, 1000, address);
		this.address = address;
		this.listeConnexions = new ArrayList<TCPChat>();
		support = new PropertyChangeSupport(this);
		start();
	}
	
	
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener("session chat demarree", pcl);
    }
	
	public void run(){
		
		try {
			while(true){//one session for each connection
				Socket link = this.socket.accept();
				TCPChat tcpChat =  new TCPChat(link);
				listeConnexions.add(tcpChat);

				support.firePropertyChange("session chat demarree", true, false);
			}
		} catch (IOException e) {
			System.out.println("Socket non créé ou non fermé");
			e.printStackTrace();
		}		
	}

	
	public InetAddress getAddress() {
		return address;
	}
	public void setAddress(InetAddress address) {
		this.address = address;
	}
	
	public TCPChat getConnexionTCPChat(){
		// Removes the oldest queued session and throws IndexOutOfBoundsException when none is
		// queued, so call it once per "session chat demarree" event.
		return this.listeConnexions.remove(0);
	}
	

	public ServerSocket getSocket() {
		return socket;
	}
	
}
