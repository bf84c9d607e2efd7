package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Order summary frame, type 47 (snapshot) or 0x6954 (update), the answer to request 46, which
 * nothing in the app sends yet; no field is read.
 */
public final class OrderResponse {

	public OrderResponse(boolean update, byte mode, ByteBuffer frame) {
	}
}
