package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to start a connection
 * 
 */
public final class ConnectStartRequest extends TradeRequest {
	/**
	 * Creates a connect start request and populate with params
	 * 
	 */
	public ConnectStartRequest() {
		super((short) 4005, false);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));

		this.buildMessage();
	}
}
