/*
 * Builds a TabHost from the order_tabs layout with status, detail and modify tabs, and switches
 * between them by tag. onText is the entry point. It first calls reset, which stops each tab's
 * requests and listeners and clears its display. It then prepares only the chosen tab and shows
 * it. The detail tab takes its order and stock name from ContextRegistry, so both must be stored
 * there before switching to it.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ContextRegistry;

public final class ModifyOrderTabsController
implements TabHost.TabContentFactory, TextListener
{
	/* Host Tab */
	private TabHost tabHost;
	/* Context */
	private Activity activity;
	/* Inflater */
	private LayoutInflater inflater;
	/* Content View */
	private View contentView;
	/* Host Screen */
	private ParentTab hostScreen;
	
	/* Modes */
	private byte statusMode;
	/**
	 * All three modes start at -1; only statusMode and modifyMode are passed to tab constructors.
	 */
	private byte detailMode;
	private byte modifyMode;
	
	/* Tabs */
	private OrderListTab statusTab;
	private OrderDetailTab detailTab;
	private OrderBookPanel modifyTab;

	/* Constructor */
	public ModifyOrderTabsController(Activity activity, ParentTab hostScreen) {
		
		this.tabHost = null;
		this.activity = null;
		this.inflater = null;
		this.contentView = null;
		
		this.statusMode = -1;
		this.detailMode = -1;
		this.modifyMode = -1;
		
		this.hostScreen = null;
		
		this.detailTab = null;
		this.statusTab = null;
		this.modifyTab = null;
		
		this.activity = activity;
		this.hostScreen = hostScreen;
		
		// buildTabs reads activity and hostScreen, so it runs only after both are assigned.
		this.buildTabs();
	}
	/* Build Tabs */
	private void buildTabs() {
		inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		contentView = inflater.inflate( R.layout.order_tabs, null );
		// The null check always passes here, because the constructor set tabHost to null.
		if ( tabHost==null ) tabHost = (TabHost)contentView.findViewById(R.id.order_tab_host);
		
		tabHost.setup();
		
		statusTab = new OrderListTab(activity, statusMode, this);
		tabHost.addTab( tabHost.newTabSpec("ORDER_STATUS").setIndicator("ORDER_STATUS").setContent(statusTab) );
		
		// The modify tab is built before the detail tab but added after it, so the tab order is
		// status, detail, modify.
		modifyTab = new OrderBookPanel(activity, hostScreen, this, modifyMode);
		modifyTab.setReady();
		
		detailTab = new OrderDetailTab(activity, this);
		tabHost.addTab( tabHost.newTabSpec("ORDER_DETAIL").setIndicator("ORDER_DETAIL").setContent(detailTab) );

		// These tags must match the strings checked in onText.
		tabHost.addTab( tabHost.newTabSpec("MODIFY_ORDER").setIndicator("MODIFY_ORDER").setContent(modifyTab) );

		// hide the tab indicators
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		    tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
	}
	/* Refresh view */
	public final void applyLanguage(final short lang) {
		detailTab.applyLabels();
		statusTab.setLanguage(lang);
		modifyTab.refreshLabels(lang);
	}
	/* Getter */
	@Override
	public final View createTabContent(String tag) {
		// Returns the same inflated layout for every tag.
		return contentView;
	}
	/* Reset */
	public final void reset() {
		statusTab.cancelRequests();
		statusTab.unregister();
		statusTab.clearCaches();
		statusTab.clearTable();
		detailTab.clearFields();
		modifyTab.unsubscribeOrderBook();
		modifyTab.unregisterListeners();
		modifyTab.clearDisplay();
	}
	/* Open tab by id */
	@Override
	public final void onText(String tag) {		
		// reset runs for every tag, so a tag that matches none of the branches below still leaves
		// all three tabs cleared.
		reset();
		if ( "MODIFY_ORDER".equals(tag) ) {
			modifyTab.registerListeners();
			modifyTab.loadOrderData();
			modifyTab.refreshOrderView();
			modifyTab.subscribeOrderBook();
		}
		else if ( "ORDER_STATUS".equals(tag) ) {
			statusTab.register();
			statusTab.refresh();
		}
		else if ( "ORDER_DETAIL".equals(tag) ) {
			Object os = ContextRegistry.getInstance().get("ORDER_BOOK_ORDER");
			String stockName = (String)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME");
			detailTab.setTitle(stockName);
			// A null order casts without error; an object of any other type throws
			// ClassCastException here.
			detailTab.setRecord((OrderReply)os);
			detailTab.refresh();
		}
		tabHost.setCurrentTabByTag(tag);
	}
}
