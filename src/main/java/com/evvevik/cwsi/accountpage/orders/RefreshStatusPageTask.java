package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable that only calls showPage on the status page.
 */
final class RefreshStatusPageTask implements Runnable {
	final OrderBookTab statusPage;
	RefreshStatusPageTask(OrderBookTab statusPage) {
		this.statusPage = statusPage;
	}
	@Override
	public final void run() {
		statusPage.showPage();
	}
}
