package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request for login
 * 
 */
public final class LoginRequest extends TradeRequest {
	/**
	 * Creates a request to login and populates {@link TradeRequest#params}
	 * 
	 * @param channel
	 *            The login channel
	 * @param userName
	 *            The trader's user name
	 * @param password
	 *            The trader's password
	 * @param tradingAccount
	 *            The trader's trading account
	 */
	public LoginRequest(String channel, String userName, String password, String tradingAccount) {
		super((short) 4002, true);

		this.params.add(String.valueOf(UserSession.getInstance().getUserIndex()));
		this.params.add(userName);
		this.params.add(password);
		this.params.add(tradingAccount);
		this.params.add(channel);

		this.buildMessage();
	}
}
