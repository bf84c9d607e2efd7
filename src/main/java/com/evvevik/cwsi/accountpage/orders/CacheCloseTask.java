/*
 * Dismisses the shared OrderStatus.progressDialog for a PortfolioView and clears the field so the
 * next open task can show a fresh dialog.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class CacheCloseTask implements Runnable {
	final PortfolioView owner;

	CacheCloseTask(final PortfolioView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if (OrderStatus.progressDialog != null) {
				ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
				OrderStatus.progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
