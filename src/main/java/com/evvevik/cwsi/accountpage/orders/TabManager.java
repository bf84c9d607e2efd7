/*
 * Builds one inflated layout whose TabHost holds three tabs: order status, order detail and modify
 * order. The tab strip is hidden, so tabs are switched only through onText, the TextListener
 * callback. Each switch first empties and detaches all three tabs through refreshAll, then loads
 * only the chosen one and shows it. applyFilter passes a language change on to all three tabs.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.evvevik.trade.reply.OrderReply;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.util.common.ContextRegistry;

public final class TabManager implements TabHost.TabContentFactory, TextListener {
	private TabHost tabHost = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;

	private View tabView = null;
	private OrderDetailTab detailTab = null;
	private OrderListTab3 statusTab = null;
	private OrderPanel modifyTab = null;
	/**
	 * Passed unchanged to the OrderListTab3 and OrderPanel constructors; nothing in this class
	 * changes them from -1.
	 */
	private byte statusState = -1;
	private byte modifyState = -1;
	private ParentTab screen = null;

	public TabManager(Activity parentActivity, ParentTab parent) {
		this.activity = parentActivity;
		screen = parent;
		buildTabs();
	}

	public final void applyFilter(short language) {
		detailTab.applyLabels();
		statusTab.setLanguage(language);
		modifyTab.updateLabels(language);
	}

	private void buildTabs() {
		inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		tabView = inflater.inflate(
				R.layout.order_tabs, null);

		if (tabHost == null) {
			tabHost = (TabHost) tabView
					.findViewById(R.id.order_tab_host);
		}
		// A TabHost found with findViewById must be set up before addTab is called.
		tabHost.setup();

		statusTab = new OrderListTab3(activity, statusState, this);
		tabHost.addTab(tabHost.newTabSpec("ORDER_STATUS")
				.setIndicator("ORDER_STATUS")
				.setContent(statusTab));

		modifyTab = new OrderPanel(activity, screen, this, modifyState);
		modifyTab.setReady();
		detailTab = new OrderDetailTab(activity, this);
		tabHost.addTab(tabHost.newTabSpec("ORDER_DETAIL")
				.setIndicator("ORDER_DETAIL")
				.setContent(detailTab));
		tabHost.addTab(tabHost.newTabSpec("MODIFY_ORDER")
				.setIndicator("MODIFY_ORDER")
				.setContent(modifyTab));

		// hide the tab strip; tabs are switched in code
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
	}

	@Override
	public final View createTabContent(String tag) {
		// Every tag gets the same inflated layout that holds the whole TabHost.
		return tabView;
	}

	/**
	 * Listeners and subscriptions are dropped before caches and fields are emptied, which leaves
	 * every tab blank and inactive until onText loads one again.
	 */
	public final void refreshAll() {
		statusTab.unregisterListeners();
		modifyTab.unsubscribe();
		detailTab.clearFields();
		statusTab.clearCaches();
		statusTab.clearTable();
		modifyTab.clearFields();
	}

	@Override
	public final void onText(String tag) {
		refreshAll();
		if ("MODIFY_ORDER".equals(tag)) {
			modifyTab.subscribe();
			modifyTab.loadOrderData();
			modifyTab.refreshOrderBook();
			modifyTab.requestQuotes();
		} else if ("ORDER_STATUS".equals(tag)) {
			statusTab.registerListeners();
			statusTab.reload();
		} else if ("ORDER_DETAIL".equals(tag)) {
			// The order and stock name come from the shared ContextRegistry under fixed keys. If
			// another type is stored there, the casts below throw ClassCastException.
			Object order = ContextRegistry.getInstance().get(
					"ORDER_BOOK_ORDER");
			String stockName = (String) ContextRegistry.getInstance().get(
					"ORDER_BOOK_STOCK_NAME");
			detailTab.setTitle(stockName);
			detailTab.setRecord((OrderReply) order);
			detailTab.refresh();
		}
		// The tab is switched only after its content has been loaded.
		tabHost.setCurrentTabByTag(tag);
	}
}
