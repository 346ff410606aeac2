/*
 * Receives datagrams on a port from any local address and deserializes each one as a
 * MessagePseudo. Each message is queued in messageReceived, and "Msg UDP Recu" fires after every
 * add so listeners can pull it with getMessage. Deserialization only resolves classes from the
 * model, java.lang, java.util and java.net packages, or primitive arrays, and it refuses proxy
 * classes. The constructor does not start the thread, so the caller must call start, ideally after
 * adding listeners.
 */
package network;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

import model.MessagePseudo;

/**
 * 
 * UDPInput is a Thread that receives the UDP packets.
 *
 */

public class UDPInput extends Thread{
	
	private DatagramSocket socket;
	private ArrayList<MessagePseudo> messageReceived;
	
	private PropertyChangeSupport support;
	
	//packages whose classes may appear in a received MessagePseudo
	private static final String[] ACCEPTED_PACKAGES = {"model.", "java.lang.", "java.util.", "java.net."};
	
	/**
	 * Strips leading '[' array markers so that an object array is checked by its element class,
	 * then matches that name against the package prefixes.
	 */
	private static boolean isAcceptedClass(String name){
		int i = 0;
		while(i < name.length() && name.charAt(i) == '[') i++;
		if(i > 0){
			// A primitive array such as "[B" has no 'L' after its brackets and is accepted without
			// a package check.
			if(i >= name.length() || name.charAt(i) != 'L') return true;//array of primitives
			// Drops the 'L' and the trailing ';', so "[[Lmodel.Contact;" becomes "model.Contact".
			name = name.substring(i + 1, name.length() - 1);
		}
		for(String p : ACCEPTED_PACKAGES){
			if(name.startsWith(p)) return true;
		}
		return false;
	}
	
	public UDPInput(InetAddress localAddress, int port) throws SocketException{
		this.socket = new DatagramSocket(port);//all local addresses, so that broadcasts are received
		socket.setBroadcast(true);
		this.messageReceived = new ArrayList<MessagePseudo>();	
		support = new PropertyChangeSupport(this);

	}
	
	public ArrayList<MessagePseudo> getListMessage(){
		return messageReceived;
	}
	
	public MessagePseudo getMessage(){
		return messageReceived.remove(0);
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {        
        support.addPropertyChangeListener("Msg UDP Recu", pcl);
	}
	
	public void run(){
		
		// One 5000-byte buffer is reused for every packet, and a larger datagram is truncated to
		// 5000 bytes.
		byte buffer[] = new byte[5000];
				
		
		while(true){//waits for new UDP packets
			DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
			
			try {
				socket.receive(inPacket);
			} catch (IOException e) {
				System.out.println("Packet UDP non reçu\n");
				e.printStackTrace();
			}
			
			// getData returns the whole buffer rather than only the received length; readObject
			// reads a single object, so bytes after it are not read.
			ByteArrayInputStream byteInStream =  new ByteArrayInputStream(inPacket.getData());
			ObjectInputStream objectInStream;
			MessagePseudo msg;
			try {
				objectInStream = new ObjectInputStream(byteInStream){
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if(!isAcceptedClass(desc.getName())){
							throw new InvalidClassException(desc.getName(), "Unexpected class in UDP message");
						}
						return super.resolveClass(desc);
					}
					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						throw new InvalidClassException("Unexpected proxy class in UDP message");
					}
				};
				// Any class outside the accepted packages makes resolveClass throw
				// InvalidClassException, which the IOException handler below catches, so the loop
				// goes on to the next packet.
				msg = (MessagePseudo) objectInStream.readObject();
				messageReceived.add(msg);
				// Old and new values are the queue size before and after the add, for example 0
				// and 1 for the first message, so they always differ and the event always fires.
				support.firePropertyChange("Msg UDP Recu", messageReceived.size() - 1, messageReceived.size());

			} catch (IOException e) {
				System.out.println("Objet pas créé");
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				System.out.println("Objet pas lu");
				e.printStackTrace();
			}
		}
	}
	
	
}
