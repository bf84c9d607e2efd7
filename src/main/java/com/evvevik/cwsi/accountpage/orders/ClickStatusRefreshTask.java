/*
 * Runnable that triggers the order book tab's search button as if the user had pressed it.
 */
package com.evvevik.cwsi.accountpage.orders;

final class ClickStatusRefreshTask implements Runnable {
	final OrderBookTab statusPage;
	ClickStatusRefreshTask(OrderBookTab statusPage) {
		this.statusPage = statusPage;
	}
	@Override
	public final void run() {
		statusPage.searchButton.performClick();
	}
}
