/*
 * Declares a datagram socket, a class-wide port and a String-to-Integer map, with no methods.
 */
package network;

import java.net.DatagramSocket;
import java.util.HashMap;

public class Manager {

	private DatagramSocket broadcast;
	private static int port;
	private HashMap<String,Integer> portMap;
	
}
