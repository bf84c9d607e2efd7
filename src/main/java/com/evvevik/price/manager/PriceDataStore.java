package com.evvevik.price.manager;

/**
 * Store of the streamed prices, created by the login page before any listener is added; it holds
 * no state of its own yet.
 */
public final class PriceDataStore {

	private static PriceDataStore instance = null;

	public static synchronized PriceDataStore getInstance() {
		if (instance == null) {
			instance = new PriceDataStore();
		}
		return instance;
	}
}
