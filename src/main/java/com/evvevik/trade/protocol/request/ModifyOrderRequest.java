package com.evvevik.trade.protocol.request;

import com.evvevik.feed.codec.SubstitutionEncoder;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to modify an order
 * 
 */
public final class ModifyOrderRequest extends TradeRequest {
	/**
	 * Creates a request to modify an order and populates
	 * {@link TradeRequest#params}
	 * 
	 * @param orderNo
	 *            The order to be modified by reference
	 * @param code
	 *            Security Code to be modified
	 * @param buy
	 *            The trade side
	 * @param price
	 *            The order price
	 * @param quantity
	 *            The order quantity
	 * @param bApplyToAll
	 *            Sent as "Y" when true, "N" otherwise
	 * @param priceType
	 *            The order price type
	 * @param remark
	 *            The remarks
	 * @throws Exception
	 *             if the {@link#code} is not in a valid format
	 */
	public ModifyOrderRequest(String orderNo, String code, boolean buy, String price, String quantity, boolean bApplyToAll, String priceType, String remark)
			throws Exception {

		super((short) 4402, false);

		this.params.add(orderNo);
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(formatCode(code));
		this.params.add(buy ? "Buy" : "Sell");
		this.params.add(price);
		this.params.add(quantity);
		// Encoded password, only sent when the session is initialized
		if (UserSession.getInstance().isInitialized()) {
			this.params.add(SubstitutionEncoder.encode(UserSession.getInstance().getPassword()));
		} else {
			this.params.add("");
		}
		this.params.add(UserSession.getInstance().getUserName());

		this.params.add(priceType == null ? "" : priceType);
		this.params.add(bApplyToAll ? "Y" : "N");
		this.params.add(remark);

		this.buildMessage();
	}
}
