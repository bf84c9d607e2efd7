/*
 * Runnable that rebuilds the order list tab's working list and paging from allOrders and then
 * requests details for the first page; with no orders it shows an empty first page.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;
import java.util.ArrayList;

final class PopulateModifyListTask implements Runnable {
	final OrderListTab modifyPage;
	PopulateModifyListTask(OrderListTab modifyPage) {
		this.modifyPage = modifyPage;
	}
	@Override
	public final void run() {
		int c = modifyPage.allOrders.size();
		if ( c>0 ) {
			// A fresh list is built on each run, so entries from an earlier run are dropped.
			modifyPage.filteredOrders = new ArrayList<>();
			modifyPage.filteredOrders.addAll( modifyPage.allOrders );
			OrderListTab.applySort(modifyPage, modifyPage.orderType);
			// Paging example: 45 orders give 45%20=5, which is above 0, so pageCount is 45/20+1=3;
			// 40 orders give exactly 2.
			OrderListTab.resetCurrentPage(modifyPage);
			// pages of 20 rows, rounded up
			modifyPage.pageCount = c%20>0?(c/20)+1:c/20;
			int selected = OrderListTab.getFirstPageEnd(modifyPage);
			OrderListTab.requestFirstPageDetails(modifyPage, selected);
		}
		else {
			// No orders: hide the loading dialog, set one page, empty the table and show the
			// label.
			modifyPage.hideLoading();
			OrderListTab.resetCurrentPage(modifyPage);
			modifyPage.pageCount = 1;
			modifyPage.clearTable();
			modifyPage.pageLabel.setText(String.format(modifyPage.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), modifyPage.currentPage, modifyPage.pageCount));
		}
	}
}
