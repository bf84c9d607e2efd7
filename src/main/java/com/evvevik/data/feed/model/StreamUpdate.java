package com.evvevik.data.feed.model;

/**
 * One entry of a stock's ticker, from a trade frame (41/42), for the quote page: type 33 a trade,
 * 43 a price without a trade; a filtered trade stays out of the transaction log.
 */
public final class StreamUpdate {

	private final int stockCode;
	private final int type;
	private final float price;
	private final long volume;
	private final boolean filtered;

	public StreamUpdate(int stockCode, int type, float price, long volume, boolean filtered) {
		this.stockCode = stockCode;
		this.type = type;
		this.price = price;
		this.volume = volume;
		this.filtered = filtered;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final int getType() {
		return type;
	}

	public final float getPrice() {
		return price;
	}

	public final long getVolume() {
		return volume;
	}

	public final boolean isFiltered() {
		return filtered;
	}
}
