/*
 * Runnable that copies pendingOrders into the order book tab's list, sorts it, sets the paging and
 * subscribes the first page's rows; with no orders it shows page 1 of 1.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;
import java.util.ArrayList;

final class PopulateStatusListTask implements Runnable {
	final OrderBookTab statusPage;
	PopulateStatusListTask(OrderBookTab statusPage) {
		this.statusPage = statusPage;
	}
	@Override
	public final void run() {
		// stockIds is emptied on every run, whether or not there are orders.
		statusPage.stockIds.clear();
		int c = statusPage.pendingOrders.size();
		if ( c>0 ) {
			statusPage.orders = new ArrayList<>();
			statusPage.orders.addAll( statusPage.pendingOrders );
			statusPage.sortOrders(statusPage.orderMode);
			statusPage.pageNumber = 1;
			// pages of 20 rows, rounded up
			statusPage.totalPages = c%20>0?(c/20)+1:c/20;
			int pageEnd = statusPage.getPageEnd(0);
			// Subscribes rows 0 to pageEnd, the end of page one as getPageEnd(0) reports it.
			statusPage.subscribeRange(0, pageEnd);
		}
		else {
			statusPage.finishLoading();
			statusPage.pageNumber = 1;
			statusPage.totalPages = 1;
			statusPage.resetView();
			statusPage.statusText.setText(String.format(statusPage.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), statusPage.pageNumber, statusPage.totalPages));
		}
	}
}
