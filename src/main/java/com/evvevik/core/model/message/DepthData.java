package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Depth frame, type 33 (snapshot) or 43 (update). Fields after the type: byte listener id, byte
 * side (1 bid, 0 ask), byte valid (0 = the update carries nothing).
 */
public final class DepthData {

	private final boolean bid, valid;

	public DepthData(boolean update, byte mode, ByteBuffer frame) {
		frame.get(); // the listener id: no page listens for depth yet
		bid = frame.get() == 1;
		valid = frame.get() != 0;
	}

	public final boolean isBid() {
		return bid;
	}

	public final boolean isValid() {
		return valid;
	}
}
