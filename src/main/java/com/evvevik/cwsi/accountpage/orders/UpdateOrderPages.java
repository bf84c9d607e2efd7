package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.ArrayList;

final class UpdateOrderPages implements Runnable {
	final OrderListTab2 owner;
	
	UpdateOrderPages(OrderListTab2 tab) {
		owner = tab;
	}
	
	@Override
	public final void run() {
		int size = owner.pendingOrders.size();
		if(size > 0) {
			owner.orderList = new ArrayList<>();
			owner.orderList.addAll(owner.pendingOrders);
			owner.sortOrders(owner.mode);
			owner.page = 1;
			// 20 orders per page
			owner.pageCount = size % 20 > 0 ? size / 20 + 1 : size / 20;
			int startPage = owner.getPageEndIndex(0);
			owner.loadStockInfo(0, startPage);
		}
		else {
			// With no orders, one empty page is still shown, so the label reads page of 1. The
			// last list goes too, or a sort would draw it again.
			owner.orderList = new ArrayList<>();
			owner.finishLoad();
			owner.page = 1;
			owner.pageCount = 1;
			owner.clearTable();
			owner.pageLabel.setText(String.format(owner.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), Integer.valueOf(owner.page), Integer.valueOf(owner.pageCount)));
		}
	}
}
