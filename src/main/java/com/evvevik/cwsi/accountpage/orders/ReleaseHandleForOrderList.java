/*
 * Runnable that dismisses the shared loading dialog and nulls its static field; if dismissProgress
 * throws, the exception is dropped and the field stays set.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class ReleaseHandleForOrderList implements Runnable {
	final TransactionHistoryView orderList;
	ReleaseHandleForOrderList(TransactionHistoryView orderList) {
		this.orderList = orderList;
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
