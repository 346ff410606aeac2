package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import model.Contact;
import model.MessagePseudo;

/**
 * 
 * UDPOutput is the class that we use to send UDP messages to other computers
 * it contains information about the user it is made for
 *
 */
public class UDPOutput {
	
	private Contact user;
	private DatagramSocket socket;
	private int port;
	
	public UDPOutput(Contact user, int port) throws SocketException {
		this.user = user;
		this.port = port;
		this.socket = new DatagramSocket(this.port, user.getAddress());
		socket.setBroadcast(true);
	}
	
	public void send(MessagePseudo msg, InetAddress addressDest, int portSrc) throws IOException{
		DatagramPacket packet;
		
		ByteArrayOutputStream byteOutStream =  new ByteArrayOutputStream();
		ObjectOutputStream objectOutStream = new ObjectOutputStream(byteOutStream);
		
		objectOutStream.writeObject(msg);
		objectOutStream.close();
		byte[] buffer = byteOutStream.toByteArray();
		
		packet  = new DatagramPacket(buffer, buffer.length, msg.getAddressDest(), msg.getPortDest());
	
		socket.send(packet);
	}

	public DatagramSocket getSocket() {
		return socket;
	}
	
	
}
