package com.evvevik.trade.protocol.request;

import com.evvevik.feed.codec.SubstitutionEncoder;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request to place new order
 * 
 */
public final class NewOrderRequest extends TradeRequest {
	/**
	 * Creates a request to place new order and populates
	 * {@link TradeRequest#params}
	 * 
	 * @param stockCode
	 *            Security code to be traded
	 * @param buy
	 *            The trade side
	 * @param price
	 *            The order price
	 * @param quantity
	 *            The order quantity
	 * @param priceType
	 *            The order price type
	 * @param remark
	 *            The remarks
	 * @throws Exception
	 *             if the {@link#stockCode} is not in a valid format
	 */
	public NewOrderRequest(String stockCode, boolean buy, String price, String quantity, String priceType, String remark) throws Exception {
		super((short) 4401, false);

		this.params.add("");
		this.params.add(UserSession.getInstance().getUserName());
		this.params.add(formatCode(stockCode));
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
		this.params.add(priceType);
		this.params.add("N");
		this.params.add(remark);

		this.buildMessage();
	}
}
