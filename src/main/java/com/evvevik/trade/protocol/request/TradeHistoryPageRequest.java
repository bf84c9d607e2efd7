package com.evvevik.trade.protocol.request;

import com.evvevik.trade.protocol.TradeRequest;

/**
 * Request getting TradeHistoryPage
 * 
 * 
 */
public final class TradeHistoryPageRequest extends TradeRequest {
	/**
	 * Request getting TradeHistoryPage and populate with params
	 * 
	 * @param numberOfRecords
	 *            The number of history records to get in a page
	 * @param days
	 *            The days of history records
	 */
	public TradeHistoryPageRequest(int numberOfRecords, String days) {
		super((short) 4215, false);

		this.params.add(String.valueOf(numberOfRecords));
		this.params.add(String.valueOf(20));
		this.params.add(days);

		this.buildMessage();
	}
}
