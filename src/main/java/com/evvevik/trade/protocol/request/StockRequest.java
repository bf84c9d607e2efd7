package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request for Stock
 * 
 */
public final class StockRequest extends TradeRequest {
	/**
	 * Creates a request for stock and populate with params
	 */
	public StockRequest() {
		super((short) 4205, false);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(UserSession.getInstance().getDeviceId());

		this.buildMessage();
	}
}
