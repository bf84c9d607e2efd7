/*
 * Shows the shared loading dialog on an OrderListTab3's activity, but only when OrderStatus holds
 * none.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class OpenConnectionSafe implements Runnable {
	final OrderListTab3 owner;
	
	OpenConnectionSafe(OrderListTab3 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		if (OrderStatus.progressDialog == null) {
			// If showing throws, the assignment never happens, so the field stays null and a later
			// run tries again.
			try {
				OrderStatus.progressDialog = ConnectionUtil.showProgress(owner.activity, owner.activity.getText(R.string.loadingMessage).toString(), OrderStatus.cancelListener);
			} catch (Exception ex) {}
		}		
	}
}
