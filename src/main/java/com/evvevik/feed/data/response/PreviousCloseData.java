package com.evvevik.feed.data.response;

/**
 * The previous close of one instrument, from a previous-close frame (45).
 */
public final class PreviousCloseData {

	private final int stockId;
	private final float previousClose;

	public PreviousCloseData(int stockId, float previousClose) {
		this.stockId = stockId;
		this.previousClose = previousClose;
	}

	public final int getStockId() {
		return stockId;
	}

	public final Float getPreviousClose() {
		return Float.valueOf(previousClose);
	}
}
