package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to get money
 * 
 */
public final class MoneyRequest extends TradeRequest {
	/**
	 * Creates a request to get money and populates {@link TradeRequest#params}
	 * 
	 */
	public MoneyRequest() {
		super((short) 4201, false);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(UserSession.getInstance().getDeviceId());

		this.buildMessage();
	}
}
