package com.evvevik.stream.error;

import com.evvevik.market.exception.DataException;

import java.util.HashMap;

/**
 * Makes the price feed's exceptions: category 2 is "connection not ready", code 1 the primary
 * connection, code 2 the secondary one. One exception is kept per kind until reset().
 */
public final class StreamExceptionFactory {

	private static final StreamExceptionFactory instance = new StreamExceptionFactory();
	private static final HashMap<Integer, DataException> made = new HashMap<Integer, DataException>();

	public static StreamExceptionFactory getInstance() {
		return instance;
	}

	public static synchronized void reset() {
		made.clear();
	}

	public static synchronized DataException create(byte category, byte code) {
		Integer key = Integer.valueOf((category << 8) | (code & 0xff));
		DataException e = made.get(key);
		if (e == null) {
			String what = code == 2 ? "secondary" : "primary";
			e = new DataException(category == 2 ? "The " + what + " feed connection is not ready" : "Feed error " + category + "/" + code);
			made.put(key, e);
		}
		return e;
	}
}
