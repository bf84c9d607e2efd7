package com.evvevik.market.exception;

/**
 * Thrown by the price feed's calls when the connection they need is not ready.
 */
public final class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}
}
