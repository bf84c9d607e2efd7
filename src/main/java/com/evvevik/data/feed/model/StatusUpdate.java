package com.evvevik.data.feed.model;

/**
 * The previous close of an index or instrument, from a previous-close frame (45), for the main
 * tab header.
 */
public final class StatusUpdate {

	private final int id;
	private final float previousClose;

	public StatusUpdate(int id, float previousClose) {
		this.id = id;
		this.previousClose = previousClose;
	}

	public final int getId() {
		return id;
	}

	public final float getPreviousClose() {
		return previousClose;
	}
}
