package com.evvevik.stream.manager;

/**
 * The feed session singleton the connect tasks make sure exists before they log in; it holds no
 * state of its own yet.
 */
public final class StreamSessionManager {

	private static StreamSessionManager instance = null;

	public static synchronized StreamSessionManager getInstance() {
		if (instance == null) {
			instance = new StreamSessionManager();
		}
		return instance;
	}
}
