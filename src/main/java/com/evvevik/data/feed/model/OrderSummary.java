package com.evvevik.data.feed.model;

/**
 * The orders queued for a stock, from an order summary frame (47/0x6954), for the quote page.
 */
public final class OrderSummary {

	private final int stockCode;
	private final int bidOrders, askOrders;
	private final long bidVolume, askVolume;

	public OrderSummary(int stockCode, int bidOrders, int askOrders, long bidVolume, long askVolume) {
		this.stockCode = stockCode;
		this.bidOrders = bidOrders;
		this.askOrders = askOrders;
		this.bidVolume = bidVolume;
		this.askVolume = askVolume;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final int getBidOrders() {
		return bidOrders;
	}

	public final int getAskOrders() {
		return askOrders;
	}

	public final long getBidVolume() {
		return bidVolume;
	}

	public final long getAskVolume() {
		return askVolume;
	}
}
