/*
 * The constructor parses the reply text as a decimal int code, so null or non-numeric text makes
 * it throw NumberFormatException.
 */
package com.evvevik.events.message;

public final class ReplyMessage {
	private int code = -1;
	protected String text = null;
	protected short flags = -1;
	
	public ReplyMessage(String text) {
		this.text = text;
		
		this.code = Integer.valueOf(text);
	}

	public final int getCode() { 
		return code; 
	}
}
