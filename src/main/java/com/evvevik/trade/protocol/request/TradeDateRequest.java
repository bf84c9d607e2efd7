/*
 * Builds a parameterless trade-date request whose body ends with the request name, a tab, then
 * CRLF.
 */
package com.evvevik.trade.protocol.request;

import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request for the trade date
 * 
 */
public final class TradeDateRequest extends TradeRequest {

	public TradeDateRequest() {
		// Not authenticated, so the user index goes out without the trailing A.
		super((short) 4500, false);
		this.buildMessage();
	}
}
