package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Index value frame, type 991, pushed on the secondary connection. Fields after the type: int
 * index id, float value.
 */
public final class IndexData {

	private final int indexId;
	private final float value;

	public IndexData(byte mode, ByteBuffer frame) {
		indexId = frame.getInt();
		value = frame.getFloat();
	}

	public final int getIndexId() {
		return indexId;
	}

	public final float getValue() {
		return value;
	}
}
