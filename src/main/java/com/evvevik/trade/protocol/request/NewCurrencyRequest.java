package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request for Currency
 * 
 */
public final class NewCurrencyRequest extends TradeRequest {
	/**
	 * Creates a request for currency and populate with params
	 */
	public NewCurrencyRequest() {
		super((short) 4221, false);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(UserSession.getInstance().getDeviceId());

		this.buildMessage();
	}
}
