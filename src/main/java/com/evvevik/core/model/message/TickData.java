package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Tick frame: types 26/27 bid, 29/30 ask, the first of each pair a snapshot, the second an update.
 * Fields after the type: byte listener id, int stock code, float price, long volume.
 */
public final class TickData {

	private final boolean bid;
	private final byte listenerId;
	private final int stockCode;
	private final float price;
	private final long volume;

	public TickData(boolean update, boolean bid, byte mode, ByteBuffer frame) {
		this.bid = bid;
		listenerId = frame.get();
		stockCode = frame.getInt();
		price = frame.getFloat();
		volume = frame.getLong();
	}

	public final byte getListenerId() {
		return listenerId;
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
