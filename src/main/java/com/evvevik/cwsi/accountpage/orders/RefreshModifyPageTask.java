package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable that only calls loadOrders on the modify page.
 */
final class RefreshModifyPageTask implements Runnable {
	final OrderListTab modifyPage;
	RefreshModifyPageTask(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
	}
	@Override
	public final void run() {
		modifyPage.loadOrders();
	}
}
