package com.evvevik.trade.protocol.request;

import com.evvevik.feed.codec.SubstitutionEncoder;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to check an order
 * 
 */
public final class OrderCheckRequest extends TradeRequest {
	/**
	 * Creates a request to check an order and populates
	 * {@link TradeRequest#params}
	 * 
	 * @param action
	 *            The action to take
	 * @param orderNo
	 *            If not a new order, the order reference to check
	 * @param code
	 *            Security code involved in the order check
	 * @param buy
	 *            The trade side
	 * @param price
	 *            The order price
	 * @param quantity
	 *            The order quantity
	 * @param priceType
	 *            The order price type
	 * @param bApplyToAll
	 *            Sent as "Y" when true, "N" otherwise
	 * @throws Exception
	 *             if the {@link#code} is not in a valid format
	 */
	public OrderCheckRequest(String action, String orderNo, String code, boolean buy, String price, String quantity, String priceType, boolean bApplyToAll)
			throws Exception {
		super((short) 4400, false);

		this.params.add(action);
		if (!"New".equals(action)) {
			this.params.add(orderNo);
		} else {
			this.params.add("");
		}
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(formatCode(code));
		this.params.add(buy ? "Buy" : "Sell");
		if ("O".equals(priceType)) {
			this.params.add("0");
		} else {
			this.params.add(price);
		}

		this.params.add(quantity);
		// Encoded password, only sent when the session is initialized
		if (UserSession.getInstance().isInitialized()) {
			this.params.add(SubstitutionEncoder.encode(UserSession.getInstance().getPassword()));
		} else {
			this.params.add("");
		}
		this.params.add(UserSession.getInstance().getUserName());
		if (action != null) {
			this.params.add(priceType);
		} else {
			this.params.add("");
		}
		this.params.add(bApplyToAll ? "Y" : "N");

		this.buildMessage();
	}
}
