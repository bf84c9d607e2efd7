/*
 * Shows a five-tab account screen inside a parent tab: order status, positions, account info,
 * transaction history and order history. onStart inflates the layout, builds the tab views and
 * controllers, and styles the indicators. onResume reads the language preference, pushes it into
 * the views, registers the page and opens the order-status tab. onText is the single switch point:
 * it unregisters, clears or resets all five tabs, then subscribes or loads only the one whose tag
 * matches. onPause calls it with null so that nothing stays loaded while the page is in the
 * background.
 */
package com.evvevik.cwsi.accountpage.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.orders.AccountView;
import com.evvevik.cwsi.accountpage.orders.ModifyOrderTabsController;
import com.evvevik.cwsi.accountpage.orders.OrderTabsController;
import com.evvevik.cwsi.accountpage.orders.PositionListTab;
import com.evvevik.cwsi.accountpage.orders.TransactionHistoryTabs2;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.listener.CallbackListener;

public class StreamingAccountPage extends MTActivity implements TabHost.OnTabChangeListener, TextListener, CallbackListener
{
	private String currentTag = null;
	
	private TabHost tabHost = null;
	
	private PositionListTab portfolioView = null;
	
	private ModifyOrderTabsController orderStatusView = null;
	
	private AccountView accountInfoView = null;
	
	private TransactionHistoryTabs2 transHistoryView = null;
	
	private OrderTabsController orderHistoryView = null;
	
	/**
	 * New ids are reserved on every onStart and start at -1. Only savedTokenI reaches a view (the
	 * PositionListTab); both ids are released in onStop.
	 */
	private byte savedTokenI = -1;
	
	private byte savedTokenJ = -1;

	/**
	 * Language mode read in onResume. It is still 0 during the first onStart, so the initial
	 * indicator sizes use the mode-0 sizes.
	 */
	private short displayMode;
	
	/**
	 * Set by closePage, so that a later onRestart finishes the activity instead of resuming it.
	 */
	private boolean finishOnRestart = false;
	
	public StreamingAccountPage()
	{
		// The same page id is registered in onResume and unregistered in closePage, so keep all
		// three equal.
		super((short) 303);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRestart()
	{
		// the page was closed through closePage()
		if (finishOnRestart)
		{
			finish();
		}
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		displayMode = (short) PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
		// Must follow onStart, because it calls into the tab views and the tab host that onStart
		// created.
		onLanguageApplied();
		// register this page in the activity registry
		ActivityRegistry.getInstance().register(Short.valueOf((short) 303), this);
		
		// hide the parent tab bar
		setTabsVisibility(View.GONE);
		
		// Loads order status explicitly rather than relying on setCurrentTabByTag, which may not
		// report a switch to a tab that is already current.
		onText("ORDER_STATUS");
		tabHost.setCurrentTabByTag("ORDER_STATUS");
		super.onResume();
	}
	
	@Override
	public void onStart()
	{
		// Repeated on every start, including after onRestart, so each start gets a fresh layout,
		// fresh views and two newly reserved ids.
		setContentView(R.layout.account_page);
		// reserve two ids from the sequence
		savedTokenI = RequestIdProvider.getInstance().nextId();
		savedTokenJ = RequestIdProvider.getInstance().nextId();
		ParentTab parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
		tabHost = (TabHost) findViewById(R.id.tabhost);
		portfolioView = new PositionListTab(this, parentTab, savedTokenI);
		accountInfoView = new AccountView(this);
		orderStatusView = new ModifyOrderTabsController(this, parentTab);
		transHistoryView = new TransactionHistoryTabs2(this);
		orderHistoryView = new OrderTabsController(this, parentTab);
		
		// Setup and add the tab spec
		tabHost.setup();
		// The order of addition defines the indices that the sizing loop and onLanguageApplied
		// switch on: 0 order status, 1 positions, 2 account, 3 transaction history, 4 order
		// history.
		tabHost.addTab(tabHost.newTabSpec("ORDER_STATUS").setIndicator(getText(R.string.order_status)).setContent(orderStatusView));
		tabHost.addTab(tabHost.newTabSpec("STOCK_PORTFOLIO").setIndicator(getText(R.string.stock_portfolios)).setContent(portfolioView));
		tabHost.addTab(tabHost.newTabSpec("ACCOUNT_INFO").setIndicator(getText(R.string.account)).setContent(accountInfoView));
		tabHost.addTab(tabHost.newTabSpec("TRANS_HISTORY").setIndicator(getText(R.string.trans_hist)).setContent(transHistoryView));
		tabHost.addTab(tabHost.newTabSpec("ORDER_HISTORY").setIndicator(getText(R.string.order_history)).setContent(orderHistoryView));
		
		// Each indicator gets a 50dp height in pixels, the shared background, centred multi-line
		// text and the tab text colour list.
		int heightPx = ConnectionUtil.dpToPx(this, 50.0f);
		int count = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i += 1)
		{
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = heightPx;
			Drawable bg = getResources().getDrawable(R.drawable.tab_background);
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(bg);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
			// Example: in mode 0 the account title (index 2) gets 12sp and the transaction-history
			// title (index 3) gets 13sp, while the other three get 15sp. Any other mode uses 15sp
			// for all five.
			if (displayMode == 0)
			{
				if (i == 3)
				{
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				}
				else if (i == 2)
				{
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				else
				{
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
			}
			else
			{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
		}
		
		// Tab switches reach onText through onTabChanged once this is set.
		tabHost.setOnTabChangedListener(this);
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		// Release failures are swallowed so that super.onStop always runs. Without super.onStop
		// the framework throws.
		// Pairs with the two acquires in onStart.
		RequestIdProvider.getInstance().release(savedTokenI);
		RequestIdProvider.getInstance().release(savedTokenJ);
		try
		{
			KeyboardAttacher.getInstance().detach(this);
			ViewUtils.release(findViewById(R.id.tabhost));
		}
		catch (Exception e)
		{
			// do nothing
		}
		// Requests a collection after the tab host views are released; the JVM is free to ignore
		// it.
		System.gc();
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Resets every tab and shows the parent tab bar again.
	 */
	@Override
	public void onPause()
	{
		// Every tab leaves the app's singletons (an unknown tag loads none): stopping the page
		// empties its views, which later replies would otherwise reach.
		onText(null);
		setTabsVisibility(View.VISIBLE);
		super.onPause();
	}
	
	/**
	 * Toggles the parent tab's bar and its shadow together. Nothing happens when the intent has no
	 * "parent_tab" extra.
	 */
	private void setTabsVisibility(int visibility)
	{
		ParentTab parentTab = (ParentTab) this.getIntent().getSerializableExtra("parent_tab");
		if (parentTab != null)
		{
			parentTab.getTabBar().setVisibility(visibility);
			parentTab.getTabBarShadow().setVisibility(visibility);
		}
	}
	
	/**
	 * Resets all five tabs first: the positions tab loses its listeners, subscriptions, data and
	 * table, the account view is unsubscribed, and both order controllers and the transaction
	 * history are reset. Then it activates only the tab whose tag matches.
	 */
	@Override
	public final void onText(String tag)
	{
		currentTag = tag;
		KeyboardAttacher.getInstance().hide();
		// clear all first
		portfolioView.unregisterListeners();
		portfolioView.unsubscribeAll();
		portfolioView.clearData();
		portfolioView.clearTable();
		accountInfoView.unsubscribe();
		AccountView.onIdle();
		orderStatusView.reset();
		orderHistoryView.reset();
		transHistoryView.refreshAll();
		
		// The constant goes first in each equals call, so a null tag from onPause skips every
		// branch without an exception.
		if ("ACCOUNT_INFO".equals(tag))
		{
			accountInfoView.subscribe();
			accountInfoView.refreshAll();
		}
		else if ("STOCK_PORTFOLIO".equals(tag))
		{
			portfolioView.registerListeners();
			portfolioView.refresh();
		}
		else if ("ORDER_STATUS".equals(tag))
		{
			orderStatusView.onText("ORDER_STATUS");
		}
		else if ("ORDER_HISTORY".equals(tag))
		{
			orderHistoryView.onText("ORDER_STATUS");
		}
		else if ("TRANS_HISTORY".equals(tag))
		{
			transHistoryView.onText("TRANSACTION_HISTORY");
			transHistoryView.release();
		}
	}
	
	@Override
	public void onTabChanged(String tabId)
	{
		onText(tabId);
	}
	
	/**
	 * Hands displayMode to each controller and view, then resets the indicator titles from
	 * resources. Only indices 2 and 3 are resized; the rest keep the 15sp set in onStart.
	 */
	@Override
	protected final void onLanguageApplied()
	{
		orderStatusView.applyLanguage(displayMode);
		portfolioView.setFeedLanguage(displayMode);
		accountInfoView.updateLabels();
		orderHistoryView.applyLanguage(displayMode);
		transHistoryView.setSortOrder(displayMode);
		
		int count = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i += 1)
		{
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			switch (i)
			{
				case 0:
					tv.setText(R.string.order_status);
					break;
				
				case 1:
					tv.setText(R.string.stock_portfolios);
					break;
				
				case 2:
					if (displayMode == 0)
					{
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					}
					else
					{
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
					tv.setText(R.string.account);
					break;
				
				case 3:
					if (displayMode == 0)
					{
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					}
					else
					{
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
					tv.setText(R.string.trans_hist);
					break;
				
				case 4:
					tv.setText(R.string.order_history);
					break;
			}
		}
	}
	
	/**
	 * Empty because onStart builds the views and onText loads them.
	 */
	@Override
	protected final void setupViews()
	{
		
	}
	
	@Override
	protected final void refreshData()
	{
		
	}
	
	@Override
	protected final void loadData()
	{
		
	}
	
	/**
	 * Unregisters the id used in onResume and finishes. finishOnRestart makes onRestart finish
	 * again if the activity is restarted.
	 */
	@Override
	public final void closePage()
	{
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 303));
		finishOnRestart = true;
		finish();
	}
}
