/*
 * Runnable that dismisses the shared loading dialog for the order book tab; the field is nulled
 * only after dismissProgress returns, so a failure leaves it set.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class ReleaseHandleForStatusPage implements Runnable {
	final OrderBookTab statusPage;
	ReleaseHandleForStatusPage(OrderBookTab statusPage) {
		this.statusPage = statusPage;
	}
	@Override
	public final void run() {
		try{
			if ( OrderStatus.progressDialog!=null ) {
				ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
				OrderStatus.progressDialog = null;
			}
		}catch(final Exception e){}
	}
}
