/*
 * Runnable that opens the shared loading dialog for the order list tab unless one is already
 * showing.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class OpenHandleForModifyPage implements Runnable {
	final OrderListTab modifyPage;
	OpenHandleForModifyPage(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
	}
	@Override
	public final void run() {
		if ( OrderStatus.progressDialog==null ) {
			try {
				// Any exception is swallowed and progressDialog stays null, so a later run tries
				// again.
				OrderStatus.progressDialog = ConnectionUtil.showProgress( modifyPage.activity, modifyPage.activity.getText(R.string.loadingMessage).toString(), OrderStatus.cancelListener);
			}
			catch(final Exception e){}
		}
	}
}
