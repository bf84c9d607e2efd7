package com.evvevik.trade.error;

import com.evvevik.trade.exception.ConnectException;

/**
 * Creates the exception that reports a failed open of the middleware socket.
 */
public final class ErrorFactory {
	private static final ErrorFactory instance = new ErrorFactory();

	public static ErrorFactory getInstance() {
		return instance;
	}

	public final ConnectException create() {
		return new ConnectException("Connection to Middleware failed");
	}
}
