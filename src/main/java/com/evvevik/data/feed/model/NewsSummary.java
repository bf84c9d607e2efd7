package com.evvevik.data.feed.model;

/**
 * The latest news headline of a stock, for the quote page.
 */
public final class NewsSummary {

	private final int stockCode;
	private final String headline;

	public NewsSummary(int stockCode, String headline) {
		this.stockCode = stockCode;
		this.headline = headline;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final String getHeadline() {
		return headline;
	}
}
