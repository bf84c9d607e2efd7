package com.evvevik.market.model.response;

import com.evvevik.core.common.Protocol;

import java.nio.ByteBuffer;

/**
 * Static-data frame of one instrument, type 103. Fields after the type: byte listener id, int
 * requested stock code, int stock code, int type (1 stock), int underlying code, int lot size, int tick size
 * (the quantity step), byte spread type, byte ladder id (the price ladder), text currency.
 */
public final class AccountData {

	private final byte listenerId;
	private final int requestedStockCode, stockCode, type, underlyingCode, lotSize, tickSize;
	private final byte spreadType, ladderId;
	private final String currency;

	public AccountData(byte mode, ByteBuffer frame) {
		listenerId = frame.get();
		requestedStockCode = frame.getInt();
		stockCode = frame.getInt();
		type = frame.getInt();
		underlyingCode = frame.getInt();
		lotSize = frame.getInt();
		tickSize = frame.getInt();
		spreadType = frame.get();
		ladderId = frame.get();
		currency = Protocol.getString(frame);
	}

	public final byte getListenerId() {
		return listenerId;
	}

	public final int getRequestedStockCode() {
		return requestedStockCode;
	}

	public final int getStockCode() {
		return stockCode;
	}

	public final int getType() {
		return type;
	}

	public final int getUnderlyingCode() {
		return underlyingCode;
	}

	public final int getLotSize() {
		return lotSize;
	}

	public final int getTickSize() {
		return tickSize;
	}

	public final byte getSpreadType() {
		return spreadType;
	}

	public final byte getLadderId() {
		return ladderId;
	}

	public final String getCurrency() {
		return currency;
	}
}
