/*
 * Hosts the transaction-history list and the account-summary detail in one TabHost whose tab strip
 * is hidden, so the only way to switch is onText with one of the two tag strings. onText also
 * wires each side up. The list tab registers its quote and status callbacks. The detail tab is
 * filled from the record and stock name that the list view put into ContextRegistry on a row
 * click. resetTabs undoes the list's registrations and clears both sides.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.common.ContextRegistry;

public final class TransactionHistoryTabs implements TabHost.TabContentFactory,
		TextListener {
	private TabHost tabHost = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View rootView = null;
	private byte accountType = -1;
	private AccountSummaryTab detailTab = null;
	private TransactionHistoryView historyTab = null;

	public TransactionHistoryTabs(Activity activity) {
		this.activity = activity;
		buildTabs();
	}

	public final void setMarket(short market) {
		detailTab.applyLabels();
		historyTab.refreshLabels(market);
	}

	private void buildTabs() {
		inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		rootView = inflater.inflate(R.layout.order_tabs, null);
		if (tabHost == null) {
			tabHost = (TabHost) rootView
					.findViewById(R.id.order_tab_host);
		}
		// setup must run before addTab when the TabHost is not hosted by a TabActivity.
		tabHost.setup();
		historyTab = new TransactionHistoryView(activity, accountType, this);
		tabHost.addTab(tabHost.newTabSpec("TRANSACTION_HISTORY")
				.setIndicator("TRANSACTION_HISTORY").setContent(historyTab));
		detailTab = new AccountSummaryTab(activity, this);
		tabHost.addTab(tabHost.newTabSpec("TRANSACTION_HISTORY_DETAIL")
				.setIndicator("TRANSACTION_HISTORY_DETAIL")
				.setContent(detailTab));
		// hide the tab indicators
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// With zero-height indicators, the tabs can be reached only through onText.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
	}

	@Override
	public final View createTabContent(String tag) {
		return rootView;
	}

	public final void resetTabs() {
		historyTab.unregisterCallbacks();
		detailTab.clearFields();
		historyTab.clearCache();
		historyTab.clearTable();
	}

	@Override
	public final void onText(String tag) {
		if ("TRANSACTION_HISTORY".equals(tag)) {
			historyTab.registerCallbacks();
		} else if ("TRANSACTION_HISTORY_DETAIL".equals(tag)) {
			Object reply = ContextRegistry
					.getInstance().get("TRANSACTION_HISTORY_RECORD");
			String stockName = (String) ContextRegistry.getInstance().get(
					"TRANSACTION_HISTORY_STOCK_NAME");
			// stockName is null when the list view had no name for the code, and "" when the code
			// was not numeric.
			this.detailTab.setTitle(stockName);
			this.detailTab.setRecord((OrderDetailReply) reply);
			this.detailTab.refresh();
		}
		tabHost.setCurrentTabByTag(tag);
	}

	public final void dismissDialogs() {
		// Re-sends the period request for the currently selected spinner entry.
		historyTab.onSortSelected();
	}
}
