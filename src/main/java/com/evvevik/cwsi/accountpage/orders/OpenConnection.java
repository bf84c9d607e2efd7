/*
 * Shows the loading dialog on the owner tab's activity, at most once: it does nothing while
 * OrderStatus already holds a dialog. Cancelling uses the listener also kept in OrderStatus.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class OpenConnection implements Runnable {
	final OrderListTab2 owner;
	
	OpenConnection(OrderListTab2 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		if (OrderStatus.progressDialog == null) {
			OrderStatus.progressDialog = ConnectionUtil.showProgress(owner.activity, owner.activity.getText(R.string.loadingMessage).toString(), OrderStatus.cancelListener);
		}		
	}
}
