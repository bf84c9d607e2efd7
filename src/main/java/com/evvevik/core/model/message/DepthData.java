package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Depth frame, type 33 (snapshot) or 43 (update): the queued volume at the best prices of one side.
 * Fields after the type: byte listener id, byte side (1 bid, 0 ask), byte valid (0 = the update
 * carries nothing), int stock code, short count, then per price level float price and long volume,
 * best first.
 */
public final class DepthData {

	private final byte listenerId;
	private final boolean bid, valid;
	private final int stockCode;
	private final float[] prices;
	private final long[] volumes;

	public DepthData(boolean update, byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		bid = frame.get() == 1;
		valid = frame.get() != 0;
		stockCode = frame.getInt();
		int count = frame.getShort();
		prices = new float[count];
		volumes = new long[count];
		for (int i = 0; i < count; i++) {
			prices[i] = frame.getFloat();
			volumes[i] = frame.getLong();
		}
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final boolean isBid() {
		return bid;
	}

	public final boolean isValid() {
		return valid;
	}

	public final int getStockCode() {
		return stockCode;
	}

	/** Prices of the levels, best first. */
	public final float[] getPrices() {
		return prices;
	}

	/** Volumes of the levels, in the order of the prices. */
	public final long[] getVolumes() {
		return volumes;
	}
}
