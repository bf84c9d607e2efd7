package com.evvevik.gui.item;

/**
 * A news source code shown in a list.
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
