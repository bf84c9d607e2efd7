package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to load order
 * 
 */
public final class LoadOrderRequest extends TradeRequest {
	/**
	 * Creates a request to load order and populates {@link TradeRequest#params}
	 * 
	 * @param fromDay
	 *            The first day of the orders to load
	 * @param toDay
	 *            The last day of the orders to load
	 */
	public LoadOrderRequest(String fromDay, String toDay) {
		super((short) 4212, false);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(UserSession.getInstance().getDeviceId());
		this.params.add("");
		this.params.add(fromDay);
		this.params.add(toDay);

		this.buildMessage();
	}
}
