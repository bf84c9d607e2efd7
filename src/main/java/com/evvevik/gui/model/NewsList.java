package com.evvevik.gui.model;

import java.util.ArrayList;

/**
 * The user's news sources, each holding its groups as items.
 */
public final class NewsList {
	private ArrayList<WatchlistItem> items = new ArrayList<WatchlistItem>();

	public final ArrayList<WatchlistItem> getItems() {
		return items;
	}

	public final void setItems(ArrayList<WatchlistItem> items) {
		this.items = items;
	}
}
