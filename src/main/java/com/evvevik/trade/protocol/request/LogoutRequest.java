package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request for logout
 * 
 */
public final class LogoutRequest extends TradeRequest {
	/**
	 * Creates a request to logout and populates {@link TradeRequest#params}
	 * 
	 */
	public LogoutRequest() {
		super((short) 4003, false);

		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(UserSession.getInstance().getDeviceId());

		this.buildMessage();
	}
}
