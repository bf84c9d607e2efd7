package com.evvevik.gui.item;

/**
 * A news code offered in a list (gui/watchlist/WatchlistAdapter's code rows).
 */
public final class QuoteItem {
	private final String code;

	public QuoteItem(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}
}
