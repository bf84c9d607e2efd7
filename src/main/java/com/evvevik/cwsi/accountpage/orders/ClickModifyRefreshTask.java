/*
 * Runnable that triggers the order list tab's reload button as if the user had pressed it.
 */
package com.evvevik.cwsi.accountpage.orders;

final class ClickModifyRefreshTask implements Runnable {
	final OrderListTab modifyPage;
	ClickModifyRefreshTask(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
	}
	@Override
	public final void run() {
		modifyPage.reloadButton.performClick();
	}
}
