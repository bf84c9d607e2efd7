/*
 * Counterpart of CloseConnection for OrderListTab3: it dismisses the dialog kept in OrderStatus
 * and nulls the field, so OpenConnectionSafe can show a new one later.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class CloseConnectionSafe implements Runnable {
	final OrderListTab3 owner;

	CloseConnectionSafe(OrderListTab3 tab) {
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
