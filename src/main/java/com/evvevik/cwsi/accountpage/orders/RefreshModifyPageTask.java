package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable that only calls populateTable on the modify page.
 */
final class RefreshModifyPageTask implements Runnable {
	final OrderListTab modifyPage;
	RefreshModifyPageTask(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
	}
	@Override
	public final void run() {
		OrderListTab.populateTable(modifyPage);
	}
}
