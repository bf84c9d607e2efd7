package com.evvevik.trade.exception;

/**
 * Thrown when the middleware socket cannot be opened.
 */
public final class ConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectException(String message) {
		super(message);
	}
}
