package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Status frame, type 1000: the answer to the feed login. Field after the type: byte status,
 * 0 primary ready, 2 secondary ready, 1 primary refused, 3 secondary refused.
 */
public final class StatusResponse {

	private final byte status;

	public StatusResponse(byte mode, ByteBuffer frame) {
		status = frame.get();
	}

	public final byte getStatus() {
		return status;
	}
}
