package com.evvevik.core.common;

/**
 * Size of the feed parser's buffers; MessageParser raises it when a larger frame arrives.
 */
public final class BufferConfig {

	public static int initialBufferSize = 10960;

	private BufferConfig() {
	}
}
