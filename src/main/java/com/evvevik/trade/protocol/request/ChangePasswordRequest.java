package com.evvevik.trade.protocol.request;

import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to change password
 * 
 */
public final class ChangePasswordRequest extends TradeRequest {
	/**
	 * Creates a request to change password and populate the params
	 * 
	 * @param oldPassword
	 *            The old password
	 * @param newPassword
	 *            The new password
	 */
	public ChangePasswordRequest(String oldPassword, String newPassword) {
		super((short) 4700, false);

		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(oldPassword);
		this.params.add(newPassword);
		this.params.add("1");
		this.params.add(UserSession.getInstance().getDeviceId());

		this.buildMessage();
	}
}
