package com.evvevik.data.model.feed;

import java.nio.ByteBuffer;

/**
 * Previous-close frame, type 45. Fields after the type: byte listener id, int request id (the
 * instrument asked for), float previous close.
 */
public final class QuoteData {

	private final byte listenerId;
	private final int requestId;
	private final float previousClose;

	public QuoteData(byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		requestId = frame.getInt();
		previousClose = frame.getFloat();
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final float getPreviousClose() {
		return previousClose;
	}
}
