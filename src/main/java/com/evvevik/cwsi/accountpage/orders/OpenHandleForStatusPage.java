/*
 * Runnable that opens the shared loading dialog for the order book tab unless one is already
 * showing.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class OpenHandleForStatusPage implements Runnable {
	final OrderBookTab statusPage;
	OpenHandleForStatusPage(OrderBookTab statusPage) {
		this.statusPage = statusPage;
	}
	@Override
	public final void run() {
		if ( OrderStatus.progressDialog==null ) {
			try {
				// Any exception is swallowed and progressDialog stays null, so a later run tries
				// again.
				OrderStatus.progressDialog = ConnectionUtil.showProgress( statusPage.activity, statusPage.activity.getText(R.string.loadingMessage).toString(), OrderStatus.cancelListener);
			}
			catch(final Exception e){}
		}
	}
}
