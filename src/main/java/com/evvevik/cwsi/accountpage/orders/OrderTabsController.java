/*
 * Same tab host as the modify-order controller but with an OrderBookTab for status. It is built
 * once in the constructor and then driven by onText. Every switch first runs reset, which cancels
 * the status tab's order requests, unsubscribes the modify tab's order book and clears all three
 * displays. It then readies only the chosen tab. The detail tab reads its order and stock name
 * from ContextRegistry.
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

/**
 * Holds a TabHost with three tabs whose indicators are hidden. Tabs are switched by tag through
 * onText.
 */
public final class OrderTabsController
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
	private byte detailMode;
	private byte modifyMode;
	
	/* Tabs */
	private OrderBookTab statusTab;
	private OrderDetailTab detailTab;
	private OrderBookPanel modifyTab;

	/* Constructor */
	public OrderTabsController(Activity activity, ParentTab hostScreen) {
		
		this.tabHost = null;
		this.activity = null;
		this.inflater = null;
		this.contentView = null;
		
		this.statusMode = -1;
		this.detailMode = -1;
		this.modifyMode = -1;
		
		this.detailTab = null;
		this.statusTab = null;
		this.modifyTab = null;
		
		this.hostScreen = null;
		
		this.activity = activity;
		this.hostScreen = hostScreen;
		
		// Runs last because buildTabs reads both activity and hostScreen.
		this.buildTabs();
	}
	/* Build Tabs */
	private void buildTabs() {
		inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// The layout is inflated without a parent, and the TabHost inside it is found by id in
		// this view.
		contentView = inflater.inflate( R.layout.order_tabs, null );
		if ( tabHost==null ) tabHost = (TabHost)contentView.findViewById(R.id.order_tab_host);
		
		tabHost.setup();

		// statusMode and modifyMode are still -1 when they are passed to the tab constructors.
		statusTab = new OrderBookTab(activity, statusMode, this);
		tabHost.addTab( tabHost.newTabSpec("ORDER_STATUS").setIndicator("ORDER_STATUS").setContent(statusTab) );
		
		modifyTab = new OrderBookPanel(activity, hostScreen, this, modifyMode);
		// The modify tab is built before the detail tab but added after it, which gives the tab
		// order status, detail, modify.
		modifyTab.setReady();
		
		detailTab = new OrderDetailTab(activity, this);
		tabHost.addTab( tabHost.newTabSpec("ORDER_DETAIL").setIndicator("ORDER_DETAIL").setContent(detailTab) );
		
		// The tag strings must match the ones checked in onText. They are also the hidden
		// indicator labels.
		tabHost.addTab( tabHost.newTabSpec("MODIFY_ORDER").setIndicator("MODIFY_ORDER").setContent(modifyTab) );

		// hide the tab indicators
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		    // Zero height keeps each indicator in the widget but leaves it no space to be tapped.
		    tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
	}
	/* Refresh view */
	public final void applyLanguage(final short lang) {
		// Each tab relabels itself; only the status and modify tabs receive the language code.
		detailTab.applyLabels();
		statusTab.setLanguage(lang);
		modifyTab.refreshLabels(lang);
	}
	/* Getter */
	@Override
	public final View createTabContent(String tag) {
		return contentView;
	}
	/* Reset */
	public final void reset() {
		// Pending order requests are cancelled before the listeners are removed and the caches and
		// view are cleared.
		statusTab.cancelOrderRequests();
		statusTab.unregisterListeners();
		statusTab.clearCaches();
		statusTab.resetView();
		detailTab.clearFields();
		modifyTab.unsubscribeOrderBook();
		modifyTab.unregisterListeners();
		modifyTab.clearDisplay();
	}
	/* Open tab by id */
	@Override
	public final void onText(String tag) {		
		// reset runs for every tag, so an unmatched tag still clears all tabs.
		reset();
		if ( "MODIFY_ORDER".equals(tag) ) {
			modifyTab.registerListeners();
			modifyTab.loadOrderData();
			modifyTab.refreshOrderView();
			// Listeners are registered and order data loaded before the order book subscription
			// starts.
			modifyTab.subscribeOrderBook();
		}
		else if ( "ORDER_STATUS".equals(tag) ) {
			statusTab.registerListeners();
			statusTab.applySelectedOffset();
		}
		else if ( "ORDER_DETAIL".equals(tag) ) {
			Object os = ContextRegistry.getInstance().get("ORDER_BOOK_ORDER");
			String stockName = (String)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME");
			detailTab.setTitle(stockName);
			// A null order casts fine; any object that is not an OrderReply throws
			// ClassCastException.
			detailTab.setRecord((OrderReply)os);
			detailTab.refresh();
		}
		tabHost.setCurrentTabByTag(tag);
	}
}
