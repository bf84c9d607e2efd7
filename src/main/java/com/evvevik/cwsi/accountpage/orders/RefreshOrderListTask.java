/*
 * Runnable that, while isQuerying is set, resets the paging from resultCount and either fetches
 * the first page or shows an empty table; otherwise it only calls requestQuotes.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;

final class RefreshOrderListTask implements Runnable {
	final TransactionHistoryView orderList;
	RefreshOrderListTask(TransactionHistoryView orderList) {
		this.orderList = orderList;
	}
	@Override
	public final void run() {
		if ( orderList.isQuerying ) {
			if ( orderList.resultCount>0 ) {
				orderList.clearCache();
				// For a resultCount of 21, 21%20=1, so lastPage becomes 2.
				orderList.currentPage = 1;
				// pages of 20 rows, rounded up
				orderList.lastPage = orderList.resultCount%20>0?(orderList.resultCount/20)+1:orderList.resultCount/20;
				// The label is blanked here; only the zero-result branch sets it, to page 1 of 1.
				orderList.pageLabel.setText("");
				orderList.fetchPage();
			}
			else {
				orderList.closeConnection();
				orderList.clearCache();
				orderList.currentPage = 1;
				orderList.lastPage = 1;
				orderList.clearTable();
				orderList.pageLabel.setText(String.format(orderList.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), orderList.currentPage, orderList.lastPage));
			}
		}
		else orderList.requestQuotes();
	}
}
