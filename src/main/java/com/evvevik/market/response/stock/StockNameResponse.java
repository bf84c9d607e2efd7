package com.evvevik.market.response.stock;

import com.evvevik.core.common.Protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Stock-name frame, type 101. Fields after the type: int response code (0 for the names of the
 * codes asked; else the list asked for, see MarketDataRequests), byte listener id, int request id,
 * int stock code and float previous close of the first entry, short count, then per entry int code
 * and text name.
 */
public final class StockNameResponse {

	private final int responseCode;
	private final byte listenerId;
	private final int requestId, stockCode;
	private final float previousClose;
	private final LinkedHashMap<Integer, String> names = new LinkedHashMap<Integer, String>();

	public StockNameResponse(ByteBuffer frame) {
		responseCode = frame.getInt();
		listenerId = frame.get();
		requestId = frame.getInt();
		stockCode = frame.getInt();
		previousClose = frame.getFloat();
		for (int count = frame.getShort(); count > 0; count--) {
			int code = frame.getInt();
			names.put(Integer.valueOf(code), Protocol.getString(frame));
		}
	}

	public final int getResponseCode() {
		return responseCode;
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final float getPreviousClose() {
		return previousClose;
	}

	/** The name of a code, or null when the frame does not hold it. */
	public final String getStockName(int code) {
		return names.get(Integer.valueOf(code));
	}

	/** Code to name, in the order received. */
	public final HashMap<Integer, String> getNames() {
		return names;
	}
}
