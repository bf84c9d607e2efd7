package com.evvevik.core.model.message;

import java.nio.ByteBuffer;

/**
 * Trade (ticker) frame, type 41 (snapshot) or 42 (update). Fields after the type: byte listener
 * id, int stock code, float price, long volume.
 * No page of the app reads these fields yet, so none is kept.
 */
public final class TradeData {

	public TradeData(boolean update, byte mode, ByteBuffer frame) {
	}
}
