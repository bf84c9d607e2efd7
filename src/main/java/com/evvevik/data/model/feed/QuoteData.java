package com.evvevik.data.model.feed;

import java.nio.ByteBuffer;

/**
 * Previous-close frame, type 45. Fields after the type: byte listener id, int stock code (the
 * instrument asked for), float previous close.
 */
public final class QuoteData {

	private final byte listenerId;
	private final int stockCode;
	private final float previousClose;

	public QuoteData(byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		stockCode = frame.getInt();
		previousClose = frame.getFloat();
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final float getPreviousClose() {
		return previousClose;
	}
}
