package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Tick frame: types 26/27 bid, 29/30 ask, the first of each pair a snapshot, the second an update.
 * Fields after the type: byte listener id, int stock code, float price, long volume.
 * No page of the app reads these fields yet, so none is kept.
 */
public final class TickData {

	public TickData(boolean update, boolean bid, byte mode, ByteBuffer frame) {
	}
}
