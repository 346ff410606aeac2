/*
 * Text to display together with sender and receiver ids; the constructor takes the date from the
 * DataBase singleton by sender, receiver and text, and getMessage appends that date as (yyyy/MM/dd
 * HH:mm:ss) directly after the text.
 */
package model;

import controller.DataBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAffichage {
	private String message;
	private int idSrc;
	private int idDest;
	private Date date;

	public MessageAffichage(String m, int src, int dest){
		idDest = dest;
		message = m;
		idSrc = src;
		setDate(DataBase.getInstance().getDateFromMessage(idSrc, idDest, message));
	}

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
		return message+ dateToString();
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getIdSrc() {
		return idSrc;
	}
	public void setIdSrc(int idSrc) {
		this.idSrc = idSrc;
	}

}
