package network;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import test.App;

/**
 * 
 *	Tools contains static methods that are used to find local address info.
 *
 */

public class Tools {
	
	/**
	 * Return the local address of the machine
	 * @return the local host address, or null if it could not be found
	 */
	public static InetAddress getLocalIp(){
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			System.out.println("Could not find local address!");
			return null;
		}
	}
	
	/**
	 * Return the local address and the broadcast address of the machine
	 * @return result[0] the local address, result[1] the broadcast address
	 */
	public static InetAddress[] getAdress(){
		
		Enumeration<NetworkInterface> interfaces = null;
		InetAddress result[] = new InetAddress[2];
		
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			while(interfaces.hasMoreElements()){
				NetworkInterface networkInterface = interfaces.nextElement();
				if(networkInterface.getName().equals(App.interfaceRzo)){
					for(InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()){
						if(interfaceAddress.getBroadcast() == null) continue;//IPv6: no broadcast
						result[0] = interfaceAddress.getAddress();
						result[1] = interfaceAddress.getBroadcast();
						System.out.println("Found adress : " + result[0]);
						break;
					}
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Print all network interfaces
	 */
	public static void printInterfaces(){
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			while(interfaces.hasMoreElements()){
				NetworkInterface networkInterface = interfaces.nextElement();
				try{
					InetAddress adr = networkInterface.getInterfaceAddresses().get(0).getAddress();
					if(adr != null)System.out.println(networkInterface.getName() + adr);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	
}
