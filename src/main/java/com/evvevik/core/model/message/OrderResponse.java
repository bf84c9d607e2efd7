package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Order summary frame, type 47 (snapshot) or 0x6954 (update), the answer to request 46: the orders
 * queued for a stock. Fields after the type: byte listener id, int stock code, int bid orders, int
 * ask orders, long bid volume, long ask volume.
 */
public final class OrderResponse {

	private final byte listenerId;
	private final int stockCode, bidOrders, askOrders;
	private final long bidVolume, askVolume;

	public OrderResponse(boolean update, byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		stockCode = frame.getInt();
		bidOrders = frame.getInt();
		askOrders = frame.getInt();
		bidVolume = frame.getLong();
		askVolume = frame.getLong();
	}

	public final byte getListenerId() {
		return listenerId;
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
