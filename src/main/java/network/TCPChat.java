package network;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import model.Contact;
import model.MessageChat;

/**
 * 
 *	TCPChat est une classe utilisé pour la communication TCP, tout ce qui est 
 * envoyé via TCP utilise cette classe.
 */
public class TCPChat extends Thread{
	
	private Socket socket;
	
	private ArrayList<MessageChat> listeMessagesRecu;
	
	
	private int destID;					//L'ID du client avec qui on communique
	
	
	private PropertyChangeSupport support; //notifie "Msg TCP Recu" et "deconnexion"

	/**
	 * 
	 * Constructeur utilisé pour une demande de session, les informations
	 * de destination sont stockées dans le contact.
	 * 
	 * @param destUser the destination contact
	 * @param destID the ID of the contact
	 * @throws IOException
	 */
	public TCPChat(Contact destUser, int destID) throws IOException{
		this.socket = new Socket(destUser.getAddress(), destUser.getPort());
		this.listeMessagesRecu = new ArrayList<MessageChat>();
		this.destID = destID;
		support = new PropertyChangeSupport(this);
		start();
		
	}
	/**
	 * 
	 * Overload using an already connected socket
	 * 
	 * @param socket
	 */
	public TCPChat(Socket socket){
		this.socket = socket;
		this.listeMessagesRecu = new ArrayList<MessageChat>();
		support = new PropertyChangeSupport(this);

		start();
	}
	
	
	/**
	 * 
	 * The constructor used
	 * @param adr the IP of the server
	 * @param port the Port of the server
	 * @throws IOException
	 */
	public TCPChat(InetAddress adr, int port) throws IOException{
		this.socket = new Socket(adr, port);
		this.listeMessagesRecu = new ArrayList<MessageChat>();
		support = new PropertyChangeSupport(this);

		start();
	}
	
	/**
	 * Listeners for "Msg TCP Recu" and "deconnexion"
	 * 
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener("Msg TCP Recu", pcl);
		support.addPropertyChangeListener("deconnexion", pcl);
	}

	/**
	 * The running function of the thread
	 *
	 */
	public void run(){
		BufferedReader in;
		
		try {
			in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			try {	
				
				String input;
				
				while(true){//the incoming messages handler
					input = in.readLine();
					if(input == null){//connexion fermée par le correspondant
						support.firePropertyChange("deconnexion", true, false);
						break;
					}
					MessageChat msgRecu = new MessageChat( 
							socket.getInetAddress(), socket.getLocalAddress(), socket.getPort(), socket.getLocalPort(), 0, input);
					this.listeMessagesRecu.add(msgRecu);
					support.firePropertyChange("Msg TCP Recu", true, false);
				}
				
			} catch (IOException e) {
				support.firePropertyChange("deconnexion", true, false);
				System.out.println("Création et read du in impossible");
				
			}
		} catch (IOException e1) {
			System.out.println("pb création in");
			e1.printStackTrace();
		}
		
		
	}
	
	public void sendMsg(String message) throws IOException{
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		out.println(message);
	}
	
	public MessageChat getMessageRecu(){
		return listeMessagesRecu.remove(0);
	}
	
	public ArrayList<MessageChat> getListeMessagesRecu() {
		return listeMessagesRecu;
	}
	public void setListeMessagesRecu(ArrayList<MessageChat> listeMessagesRecu) {
		this.listeMessagesRecu = listeMessagesRecu;
	}
	
	public Socket getSocket() {
		return socket;
	}
	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	public int getDestID() {
		return destID;
	}
	public void setDestID(int destID) {
		this.destID = destID;
	}
	
	
	public boolean isConnected(){
		return socket != null && socket.isConnected() && !socket.isClosed();
	}
	
	
	
}
