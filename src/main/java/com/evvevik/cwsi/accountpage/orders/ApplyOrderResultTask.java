/*
 * Runnable that applies a price result to an order book panel: applyLastPrice runs first, then
 * currentPrice takes the result's price, then updateChangeView runs.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.model.response.PriceData;

final class ApplyOrderResultTask implements Runnable {
	final OrderBookPanel orderPage;
	private final PriceData orderResult;
	ApplyOrderResultTask(OrderBookPanel orderPage, PriceData orderResult) {
		this.orderPage = orderPage;
		this.orderResult = orderResult;
	}
	@Override
	public final void run() {
		OrderBookPanel.applyLastPrice(orderPage, orderResult);
		orderPage.currentPrice = orderResult.getPrice();
		orderPage.updateChangeView();
	}
}
