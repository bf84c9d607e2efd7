package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Trade (ticker) frame, type 41 (snapshot) or 42 (update). Fields after the type: byte listener
 * id, int stock code, float price, long volume, byte kind (33 a trade, 43 a price without a trade,
 * e.g. the nominal price), byte filtered (1: a trade the transaction log leaves out).
 */
public final class TradeData {

	private final byte listenerId;
	private final int stockCode;
	private final float price;
	private final long volume;
	private final byte kind;
	private final boolean filtered;

	public TradeData(boolean update, byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		stockCode = frame.getInt();
		price = frame.getFloat();
		volume = frame.getLong();
		kind = frame.get();
		filtered = frame.get() == 1;
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final float getPrice() {
		return price;
	}

	public final long getVolume() {
		return volume;
	}

	public final byte getKind() {
		return kind;
	}

	public final boolean isFiltered() {
		return filtered;
	}
}
