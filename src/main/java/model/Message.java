/*
 * Serializable base for messages between agents, holding source and destination addresses and
 * ports plus an int message type, with plain getters and setters. MessageChat adds text and a
 * date, and MessagePseudo adds pseudo data.
 */
package model;

import java.io.Serializable;
import java.net.InetAddress;

public class Message implements Serializable
{
	/**
	 * Fixed at 1, so serialized instances stay readable across builds only while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	protected InetAddress addressSrc;
	protected InetAddress addressDest;
	protected int portSrc;
	protected int portDest;
	protected int typeMessage;

	public Message(InetAddress src, InetAddress dest, int portsrc, int portdest, int typemessage)
	{
		this.addressSrc = src;
		this.addressDest = dest;
		this.portSrc = portsrc;
		this.portDest = portdest;
		this.typeMessage = typemessage;

	}

	public InetAddress getAddressSrc() {
		return addressSrc;
	}

	public void setAddressSrc(InetAddress addressSrc) {
		this.addressSrc = addressSrc;
	}

	public InetAddress getAddressDest() {
		return addressDest;
	}

	public void setAddressDest(InetAddress addressDest) {
		this.addressDest = addressDest;
	}

	public int getPortSrc() {
		return portSrc;
	}

	public void setPortSrc(int portSrc) {
		this.portSrc = portSrc;
	}

	public int getPortDest() {
		return portDest;
	}

	public void setPortDest(int portDest) {
		this.portDest = portDest;
	}

	public int getTypeMessage() {
		return typeMessage;
	}

	public void setTypeMessage(int typeMessage) {
		this.typeMessage = typeMessage;
	}
}
