package com.evvevik.teletext.service;

import com.evvevik.core.manager.StreamManager;
import com.evvevik.streaming.manager.StreamingManager;

/**
 * The streaming ("teletext") connections as the settings page ends them on logout.
 */
public final class TeletextConnection {

	private static TeletextConnection instance = null;

	public static synchronized TeletextConnection getInstance() {
		if (instance == null) {
			instance = new TeletextConnection();
		}
		return instance;
	}

	/** Closes both feed connections. */
	public final void stop() {
		StreamManager.getInstance().disconnect();
	}

	/** Forgets the feed session, so the next login starts clean. */
	public final void close() {
		StreamingManager.getInstance().resetSession();
	}
}
