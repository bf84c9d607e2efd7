package com.evvevik.market.model.response;

import java.nio.ByteBuffer;

/**
 * Price frame, type 23 (snapshot) or 24 (update). Fields after the type: byte listener id, int
 * request id (the instrument the request named), int stock code, int index id (0 for a stock),
 * floats price, last trade, high, low, previous close (-1 = none), long volume, byte flags
 * (1 valid, 2 flash).
 */
public final class PriceData {

	private final boolean update;
	private final byte listenerId;
	private final int requestId, stockCode, indexId;
	private final float price, lastTrade, high, low, previousClose;
	private final long volume;
	private final byte flags;

	/** A blank price: nothing known. */
	public PriceData() {
		update = false;
		listenerId = 0;
		requestId = stockCode = indexId = 0;
		price = lastTrade = high = low = previousClose = -1;
		volume = 0;
		flags = 0;
	}

	public PriceData(boolean update, byte mode, ByteBuffer frame) {
		this.update = update;
		listenerId = frame.get();
		requestId = frame.getInt();
		stockCode = frame.getInt();
		indexId = frame.getInt();
		price = frame.getFloat();
		lastTrade = frame.getFloat();
		high = frame.getFloat();
		low = frame.getFloat();
		previousClose = frame.getFloat();
		volume = frame.getLong();
		flags = frame.get();
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final int getIndexId() {
		return indexId;
	}

	public final float getPrice() {
		return price;
	}

	public final float getLastTrade() {
		return lastTrade;
	}

	public final float getHigh() {
		return high;
	}

	public final float getLow() {
		return low;
	}

	public final float getPreviousClose() {
		return previousClose;
	}

	public final long getVolume() {
		return volume;
	}

	public final boolean isUpdate() {
		return update;
	}

	public final boolean isValid() {
		return (flags & 1) != 0;
	}

	public final boolean isFlashEnabled() {
		return (flags & 2) != 0;
	}
}
