/*
 * Runnable that hands a stock-name response to OrderListTab.applyStockNames for the stored page,
 * so that the update can be queued and run later.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.response.stock.StockNameResponse;

final class ApplyModifyResultTask implements Runnable {
	final OrderListTab modifyPage;
	private final StockNameResponse modifyResult;
	ApplyModifyResultTask(OrderListTab modifyPage, StockNameResponse modifyResult) {
		this.modifyPage = modifyPage;
		this.modifyResult = modifyResult;
	}
	@Override
	public final void run() {
		OrderListTab.applyStockNames(modifyPage, modifyResult);
	}
}
