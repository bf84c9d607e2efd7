package com.evvevik.stream.manager;

/**
 * Store of the streamed data, created by the login page before any listener is added; it holds
 * no state of its own yet.
 */
public final class StreamDataStore {

	private static StreamDataStore instance = null;

	public static synchronized StreamDataStore getInstance() {
		if (instance == null) {
			instance = new StreamDataStore();
		}
		return instance;
	}
}
