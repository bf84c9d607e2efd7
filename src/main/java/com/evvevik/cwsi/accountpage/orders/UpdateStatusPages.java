package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.ArrayList;

final class UpdateStatusPages implements Runnable {
	final OrderListTab3 owner;
	
	UpdateStatusPages(OrderListTab3 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		int size = owner.allOrders.size();
		if(size > 0) {
			// A new list each time, so filteredOrders never shares storage with allOrders.
			owner.filteredOrders = new ArrayList<>();
			owner.filteredOrders.addAll(owner.allOrders);
			OrderListTab3.applySortOrder(owner, owner.sortMode);
			OrderListTab3.resetToFirstPage(owner);
			// 20 orders per page
			owner.pageCount = size % 20 > 0 ? size / 20 + 1 : size / 20;
			int startPage = OrderListTab3.firstPageEndIndex(owner);
			OrderListTab3.requestFirstPage(owner, startPage);
		}
		else {
			// With no orders, one empty page is still shown and the table is cleared. The last
			// list goes too, or a sort would draw it again.
			owner.filteredOrders = new ArrayList<>();
			owner.stopLoading();
			OrderListTab3.resetToFirstPage(owner);
			owner.pageCount = 1;
			owner.clearTable();
			owner.pageLabel.setText(String.format(owner.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), Integer.valueOf(owner.currentPage), Integer.valueOf(owner.pageCount)));
		}
	}
}
