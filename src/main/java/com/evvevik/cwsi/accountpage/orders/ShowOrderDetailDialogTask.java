/*
 * Runnable that builds a ConfirmDialog on the panel's activity with the stored listener and shows
 * it; a new dialog is created on every run.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.dialog.ConfirmDialog;
import com.evvevik.cwsi.accountpage.listener.DialogListener;

final class ShowOrderDetailDialogTask implements Runnable {
	final OrderBookPanel orderPage;
	private final DialogListener orderDetail;
	ShowOrderDetailDialogTask(OrderBookPanel orderPage, DialogListener orderDetail) {
		this.orderPage = orderPage;
		this.orderDetail = orderDetail;
	}
	@Override
	public final void run() {
		new ConfirmDialog(orderPage.activity, orderDetail).show();
	}
}
