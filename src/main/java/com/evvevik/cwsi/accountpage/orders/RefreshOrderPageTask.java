/*
 * Runnable that only calls updateChangeView on the stored order book panel.
 */
package com.evvevik.cwsi.accountpage.orders;

final class RefreshOrderPageTask implements Runnable {
	final OrderBookPanel orderPage;
	RefreshOrderPageTask(OrderBookPanel orderPage) {
		this.orderPage = orderPage;
	}
	@Override
	public final void run() {
		orderPage.updateChangeView();
	}
}
