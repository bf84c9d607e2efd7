package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable wrapper that calls OrderListTab2.displayOrderPage on the given tab.
 */
final class ReloadOrderPage implements Runnable {
	final OrderListTab2 owner;
	
	ReloadOrderPage(OrderListTab2 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		owner.displayOrderPage();
	}
}
