package com.evvevik.data.streaming.response;

import java.nio.ByteBuffer;

/**
 * Book frame: types 35/36 the order book (primary), 38/39 the broker queue; the even type of each
 * pair is an update. Fields after the type: byte listener id, int requested stock code, int stock code,
 * byte side (1 bid, 0 ask), floats price, last price, previous close, long volume, byte flags
 * (1 valid, 2 flash).
 */
public final class BookResponse {

	private final boolean update, primary;
	private final byte listenerId;
	private final int requestedStockCode, stockCode;
	private final boolean bid;
	private final float price, lastPrice, previousClose;
	private final long volume;
	private final byte flags;

	public BookResponse(boolean update, boolean primary, byte mode, ByteBuffer frame) {
		this.update = update;
		this.primary = primary;
		listenerId = frame.get();
		requestedStockCode = frame.getInt();
		stockCode = frame.getInt();
		bid = frame.get() == 1;
		price = frame.getFloat();
		lastPrice = frame.getFloat();
		previousClose = frame.getFloat();
		volume = frame.getLong();
		flags = frame.get();
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getRequestedStockCode() {
		return requestedStockCode;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final float getPrice() {
		return price;
	}

	public final float getLastPrice() {
		return lastPrice;
	}

	public final float getPreviousClose() {
		return previousClose;
	}

	public final long getVolume() {
		return volume;
	}

	public final boolean isBid() {
		return bid;
	}

	public final boolean isPrimary() {
		return primary;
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
