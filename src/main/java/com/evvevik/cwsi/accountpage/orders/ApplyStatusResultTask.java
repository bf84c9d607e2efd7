/*
 * Runnable that carries a stock-name response to an OrderBookTab and calls that tab's instance
 * applyStockNames when run; the response is fixed at construction.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.response.stock.StockNameResponse;

final class ApplyStatusResultTask implements Runnable {
	final OrderBookTab statusPage;
	private final StockNameResponse statusResult;
	ApplyStatusResultTask(OrderBookTab statusPage, StockNameResponse statusResult) {
		this.statusPage = statusPage;
		this.statusResult = statusResult;
	}
	@Override
	public final void run() {
		statusPage.applyStockNames(statusResult);
	}
}
