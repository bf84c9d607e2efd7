package com.evvevik.data.stock;

/**
 * A stock's name as the feed sent it ("" when the feed knows the code but has no name for it).
 */
public final class Stock {

	private final String name;

	public Stock(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
