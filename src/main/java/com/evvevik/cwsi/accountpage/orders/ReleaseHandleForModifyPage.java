/*
 * Runnable that dismisses the shared loading dialog if one is present and nulls the static
 * reference, which lets the open tasks show a new one.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class ReleaseHandleForModifyPage implements Runnable {
	final OrderListTab modifyPage;
	ReleaseHandleForModifyPage(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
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
