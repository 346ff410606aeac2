package model;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageChat extends Message
{
	private static final long serialVersionUID = 1L;
	private String message;
	private Date date;
	
	public MessageChat(InetAddress addressSrc, InetAddress addressDest, int portSrc, int portDest, int typeMessage, String m){
		super(addressSrc,addressDest,portSrc,portDest,typeMessage);
		// The date is taken when the sender builds the message and is serialized with it, so
		// receivers get the sender's time.
		setDate(new Date());
		this.message = m;
	}
	
	/**
	 * Returns the date in parentheses; getMessage adds it after a space.
	 */
	public String dateToString(){
		DateFormat s =new SimpleDateFormat("(yyyy/MM/dd HH:mm:ss)");
		return s.format(getDate());
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date d) {
		this.date = d;
	}
	public String getMessage() {
		return message+ " " + dateToString();
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
