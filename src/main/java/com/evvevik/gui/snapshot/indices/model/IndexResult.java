package com.evvevik.gui.snapshot.indices.model;

import java.util.ArrayList;

/**
 * The world index list of one load, and the server's message when it refused the request.
 */
public final class IndexResult {
	private final ArrayList<IndexItem> items = new ArrayList<IndexItem>();
	private final String errorMessage;

	public IndexResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public final ArrayList<IndexItem> getItems() {
		return items;
	}

	/** Null when the list came. */
	public final String getErrorMessage() {
		return errorMessage;
	}
}
