package com.evvevik.core.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The price feed's frame, both ways: the two SYNC bytes, a big-endian int length that counts the
 * 6 header bytes, then the payload, which starts with a big-endian short message type.
 */
public final class Protocol {

	public static final byte[] SYNC = { (byte) 0x5A, (byte) 0xA5 };

	private Protocol() {
	}

	/** A frame around the payload, ready for SocketWriter (position 0, limit its length). */
	public static ByteBuffer frame(ByteBuffer payload) {
		ByteBuffer frame = ByteBuffer.allocate(6 + payload.remaining());
		frame.put(SYNC);
		frame.putInt(6 + payload.remaining());
		frame.put(payload);
		frame.flip();
		return frame;
	}

	/** A text field: big-endian short byte count, then the UTF-8 bytes. */
	public static void putString(ByteBuffer buffer, String text) {
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		buffer.putShort((short) bytes.length);
		buffer.put(bytes);
	}

	public static String getString(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getShort() & 0xffff];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
