/*
 * Taps the owner tab's refresh button from code, so that button's click listener runs.
 */
package com.evvevik.cwsi.accountpage.orders;

final class TriggerClick implements Runnable {
	final OrderListTab2 owner;
	
	TriggerClick(OrderListTab2 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		owner.refreshButton.performClick();
	}
}
