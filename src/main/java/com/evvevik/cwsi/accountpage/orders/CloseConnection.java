/*
 * Dismisses the loading dialog kept in the shared OrderStatus field and sets the field back to
 * null, which lets OpenConnection show a fresh dialog later.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class CloseConnection implements Runnable {
	final OrderListTab2 owner;

	CloseConnection(OrderListTab2 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		try {
			if (OrderStatus.progressDialog != null) {
				ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
				OrderStatus.progressDialog = null;
			} 
		} catch(Exception ex) {}
	}
}
