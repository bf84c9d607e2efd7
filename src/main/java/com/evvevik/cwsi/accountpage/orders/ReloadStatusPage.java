package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable wrapper that calls OrderListTab3.renderPage on the given tab.
 */
final class ReloadStatusPage implements Runnable {
	final OrderListTab3 owner;
	
	ReloadStatusPage(OrderListTab3 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		OrderListTab3.renderPage(owner);
	}
}
