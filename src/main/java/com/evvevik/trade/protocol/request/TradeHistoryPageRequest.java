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
	 * @param page
	 *            The page of history records to get, counted from 0
	 * @param sortKey
	 *            The key the history records are sorted by
	 */
	public TradeHistoryPageRequest(int page, String sortKey) {
		super((short) 4215, false);

		this.params.add(String.valueOf(page));
		this.params.add(String.valueOf(20));
		this.params.add(sortKey);

		this.buildMessage();
	}
}
