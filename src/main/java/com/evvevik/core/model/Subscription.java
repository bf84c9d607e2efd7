package com.evvevik.core.model;

import java.nio.ByteBuffer;

/**
 * One stored subscription request: the frame as sent, the connection it goes on (1 primary,
 * 2 secondary) and the listener id it was sent for.
 */
public final class Subscription {

	private final byte mode;
	private final byte listenerId;
	private final byte[] frame;

	public Subscription(byte mode, byte listenerId, ByteBuffer frame) {
		this.mode = mode;
		this.listenerId = listenerId;
		this.frame = new byte[frame.remaining()];
		frame.duplicate().get(this.frame);
	}

	public final byte getMode() {
		return mode;
	}

	public final byte getListenerId() {
		return listenerId;
	}

	/** The frame, ready to be written again. */
	public final ByteBuffer getOutput() {
		return ByteBuffer.wrap(frame);
	}
}
