/*
 * Holds a client's date-time, timestamp and IP address as strings, each set separately and null
 * until set.
 */
package com.evvevik.cwsi.model;

public final class ClientInfo {
	private String dateTime = null;
	private String timeStamp = null;
	private String ip = null;
	
	public final void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public final void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Returns the timestamp; the date-time is exposed only through toString.
	 */
	public final String getValue() {
		return timeStamp;
	}

	public final String getIp() {
		return ip;
	}

	@Override
	public final String toString() {
		return "sDateTime: " + dateTime + ", sTimeStamp: " + timeStamp + ", sIP: " + ip;
	}	
}
