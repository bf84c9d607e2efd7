package com.evvevik.data.feed.model;

/**
 * The best bid or ask of a stock, from a tick frame (26/27 bid, 29/30 ask), for the quote page.
 */
public final class PriceInfo {

	private final int stockCode;
	private final boolean bid;
	private final float price;
	private final long volume;

	public PriceInfo(int stockCode, boolean bid, float price, long volume) {
		this.stockCode = stockCode;
		this.bid = bid;
		this.price = price;
		this.volume = volume;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final boolean isBid() {
		return bid;
	}

	public final float getPrice() {
		return price;
	}

	public final long getVolume() {
		return volume;
	}
}
