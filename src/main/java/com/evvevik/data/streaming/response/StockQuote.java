package com.evvevik.data.streaming.response;

/**
 * A stock with its previous close, from a previous-close frame (45), for the watchlist.
 */
public final class StockQuote {

	private final int stockCode;
	private final float previousClose;

	public StockQuote(int stockCode, float previousClose) {
		this.stockCode = stockCode;
		this.previousClose = previousClose;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final float getPreviousClose() {
		return previousClose;
	}
}
