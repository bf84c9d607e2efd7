package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Heartbeat frame, type 999, with no fields: it only proves the connection alive.
 */
public final class Heartbeat {

	public Heartbeat(byte mode, ByteBuffer frame) {
	}
}
