/*
 * Runnable that holds one market-data update and, when run, passes it to the transaction history
 * view's applyQuoteUpdate; it keeps no other state.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.data.MarketData;

final class ApplyOrderUpdateTask implements Runnable {
	final TransactionHistoryView orderList;
	private final MarketData pendingUpdate;
	ApplyOrderUpdateTask(TransactionHistoryView orderList, MarketData pendingUpdate) {
		this.orderList = orderList;
		this.pendingUpdate = pendingUpdate;
	}
	@Override
	public final void run() {
		orderList.applyQuoteUpdate(pendingUpdate);
	}
}
