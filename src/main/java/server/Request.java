/*
 * Sends GET requests to one server URL, which is read from the configuration once when the class
 * loads. Each request carries its parameters and a type value as a URL-encoded query string.
 * Results come back in response headers rather than the body: result for login and pseudo checks,
 * address and port for a user lookup, and actifs for active users. The status code is only
 * printed, never checked, so callers see a false result or a null string, or, for getUser, an
 * IOException when headers are missing.
 */
package server;

import config.ConfLoad;
import config.Configuration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

import model.Contact;

/**
 * 
 * The static class that handles requests
 *
 */
public class Request {
	/**
	 * An exception while loading the configuration aborts class initialization, so no method of
	 * Request can run.
	 */
	private static Configuration conf = ConfLoad.load();
	/**
	 * Every method appends "?" and its parameters directly, so a base URL that already has a query
	 * would get a second '?'.
	 */
	private static String url = conf.getsConf().getUrl(); 
	
	//encodes a query parameter value, null stays "null"
	private static String encode(String value) throws UnsupportedEncodingException{
		if(value == null) return "null";
		return URLEncoder.encode(value, "UTF-8");
	}
	
	public static boolean sendLogin(String login, String type) throws IOException{
		// With login "a b", URLEncoder turns the space into '+', giving login=a+b in the query.
		URL obj = new URL(url + "?login=" + encode(login) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    // Read whatever the status, it is null when the server sends no result header.
	    String sRes = con.getHeaderField("result");
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	    // Comparing from the literal keeps a null header from throwing; only the exact text "true"
	    // yields true, so "TRUE" or null give false.
	    return "true".equals(sRes);//conversion
	}
	public static boolean sendPseudo(String pseudo, String type) throws IOException{
		URL obj = new URL(url + "?pseudo=" + encode(pseudo) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    String sRes = con.getHeaderField("result");
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	    return "true".equals(sRes); //conversion
	}
	
	public static void sendPseudoChange(String pseudoAncien, String pseudo, String type) throws IOException{
		// Old and new pseudo travel in one request; the method returns nothing, and the response
		// only affects what is printed.
		URL obj = new URL(url + "?pseudoVieux=" + encode(pseudoAncien) + "&pseudo=" + encode(pseudo) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	}

	public static void sendUser(String pseudo, String adr, String port, String type) throws IOException{
		URL obj = new URL(url + "?pseudo=" + encode(pseudo) + "&adr=" + encode(adr) + "&port=" + encode(port) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();

	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	}
	
	public static void sendDeconnexion(String id, String pseudo, String type) throws IOException{
		URL obj = new URL(url + "?id=" + encode(id) + "&pseudo=" + encode(pseudo) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	}
	
	public static Contact getUser(String pseudo, String type) throws IOException {
		URL obj = new URL(url + "?pseudo=" + encode(pseudo) + "&type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    // Both headers are read before the status is looked at, and either may be null.
	    String sAdr = con.getHeaderField("address");
	    String sPort = con.getHeaderField("port");
	    
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }   
	    // Checked before parsing so that a missing header gives an IOException naming the pseudo
	    // instead of a NullPointerException.
	    if(sAdr == null || sPort == null) throw new IOException("Utilisateur inconnu : " + pseudo);//no such user online
	    InetAddress address = InetAddress.getByName(sAdr.substring(1));//removes the leading '/'
	    // A non-numeric port header throws NumberFormatException, which is unchecked and passes
	    // out of the method.
	    int port = Integer.parseInt(sPort);
	    return new Contact(pseudo, address, port);
	}
	
	/**
	 * Sends only the type, with no user parameter, and reads the active-user list from the actifs
	 * header.
	 */
	public static String actifs(String type) throws IOException{
		URL obj = new URL(url + "?type=" + encode(type));
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	    // optional default is GET
	    con.setRequestMethod("GET");
	    int responseCode = con.getResponseCode();
	    String actifs = con.getHeaderField("actifs");
	    
	    System.out.println("GET Response Code :: " + responseCode);
	    if (responseCode == HttpURLConnection.HTTP_OK) { // success
	        System.out.println("GET a réussi");
	    } else {
	        System.out.println("GET n'a pas fonctionné");
	    }
	    // Returned as received, and null when the header is absent; any splitting is up to the
	    // caller.
	    return actifs;
	}
}
