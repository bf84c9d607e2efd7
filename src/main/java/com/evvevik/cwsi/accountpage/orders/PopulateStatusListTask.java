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
		// Stock ids are cleared on every run, even when no orders are pending.
		statusPage.stockIds.clear();
		int c = statusPage.pendingOrders.size();
		if ( c>0 ) {
			// orders gets a new list holding the pending entries before sorting and paging.
			statusPage.orders = new ArrayList<>();
			statusPage.orders.addAll( statusPage.pendingOrders );
			statusPage.sortOrders(statusPage.orderMode);
			statusPage.refillFilterItems();
			// pages of 20 rows, rounded up
			statusPage.totalPages = c%20>0?(c/20)+1:c/20;
			int selectedOffset = statusPage.computeSelectedOffset();
			statusPage.applyDayOffset(selectedOffset);
		}
		else {
			// With no orders there is one page, and the label shows pageNumber of 1.
			statusPage.finishLoading();
			statusPage.refillFilterItems();
			statusPage.totalPages = 1;
			statusPage.statusText.setText(String.format(statusPage.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), statusPage.pageNumber, statusPage.totalPages));
			statusPage.resetView();
		}
	}
}
