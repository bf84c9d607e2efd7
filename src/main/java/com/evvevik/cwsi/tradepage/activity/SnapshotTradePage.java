/*
 * Activity that hosts one TradeEntryView inside a single tab whose indicator is collapsed, with a
 * status bar for connection state, count and symbol. onStart inflates the layout and builds the
 * entry view. onResume takes a request id, subscribes the entry view, registers the page and
 * applies the saved language, and onPause undoes these steps and returns the id. Status updates
 * from onResult go through the handler to SnapshotTradePageUpdater. closePage sets a flag that
 * makes a later onRestart finish the activity at once.
 */
package com.evvevik.cwsi.tradepage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ResultCallback;
import com.evvevik.cwsi.tradepage.callback.TextCallback;
import com.evvevik.cwsi.tradepage.entry.TradeEntryView;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;

public class SnapshotTradePage extends MTActivity implements OnClickListener, TextCallback, ResultCallback,
	CallbackListener 
{
	private Handler handler = null;
	/**
	 * Holds -1 except between onResume and onPause, when it holds the id taken from
	 * RequestIdProvider.
	 */
	private byte sessionId = -1;
	private TabHost tabHost = null;
	private TradeEntryView tabPage = null;
	TextView symbolView = null;
	TextView countView = null;
	TextView statusView = null;
	private Button detailButton = null;
	private boolean isActive = true;
	private int tabMode;
	private byte pageMode;
	private int tradeType;
	private String symbol;
	private boolean closeRequested = false;

	/**
	 * Static, so every instance shares it; clear dismisses whichever dialog showMessage stored
	 * here last.
	 */
	public static ProgressDialog progressDialog = null;

	public SnapshotTradePage() 
	{
		// The same value 302 is the key under which onResume registers this page and closePage
		// unregisters it.
		super((short) 302);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		handler = new Handler();
	}

	@Override
	public void onStart() 
	{
		setContentView(R.layout.snapshot_trade_page);
		RelativeLayout rLayout = (RelativeLayout) this.findViewById(R.id.snapshot_status_bar);

		if (rLayout != null) 
		{
			statusView = (TextView) rLayout.findViewById(R.id.snapshot_status_text);
			symbolView = (TextView) rLayout.findViewById(R.id.snapshot_symbol_text);
			countView = (TextView) rLayout.findViewById(R.id.snapshot_count_text);

			statusView.setText("");
			symbolView.setText("");
			countView.setText("");

			detailButton = (Button) rLayout.findViewById(R.id.snapshot_detail_button);
			detailButton.setOnClickListener(this);
		}

		ParentTab parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");

		tabHost = (TabHost) this.findViewById(R.id.snapshot_tab_host);

		// sessionId is always -1 here, on the first start and after onPause alike; the live id
		// reaches the entry view through subscribe in onResume.
		tabPage = new TradeEntryView(this, parentTab, sessionId, this, this);
		tabPage.populateAccountTypes();

		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE").setIndicator("LOCAL_TRADE").setContent(tabPage));

		// hide the tab indicators
		int childCount = tabHost.getTabWidget().getChildCount();
		for (int index = 0; index < childCount; index++) 
		{
			tabHost.getTabWidget().getChildAt(index).getLayoutParams().height = 0;
		}

	
		super.onStart();
	}

	@Override
	public void onRestart() 
	{
		// Finishing before super.onRestart keeps a page closed through closePage from being shown
		// again.
		if (closeRequested) finish();

		super.onRestart();
	}

	@Override
	public void onStop() 
	{
		try 
		{
			KeyboardAttacher.getInstance().detach(this);
			ViewUtils.release(findViewById(R.id.snapshot_root));
		}
		catch (Exception ex) 
		{
		}

		System.gc();

		super.onStop();
	}

	@Override
	public void onResume() 
	{
		setTabsVisibility(View.GONE);
		// A new id is taken on each resume and handed back in onPause, so this page holds no id
		// while it is paused.
		sessionId = RequestIdProvider.getInstance().nextId();
		tabPage.subscribe(sessionId);

		ActivityRegistry.getInstance().register(Short.valueOf((short) 302), this);

		// Saved language index 0 to 3 maps to page mode 1 to 4, and any other value falls back to
		// 1; for example, a stored 2 gives pageMode 3.
		tabMode = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
		switch (tabMode) 
		{
		case 0:
			pageMode = 1;
			break;

		case 1:
			pageMode = 2;
			break;

		case 2:
			pageMode = 3;
			break;

		case 3:
			pageMode = 4;
			break;

		default:
			pageMode = 1;
			break;
		}

		// This call must come after the switch, because onLanguageApplied passes pageMode to the
		// entry view.
		onLanguageApplied();
		tabPage.setPriceSteps(WatchlistRegistry.getInstance().getSpreadTables());

		tabPage.restoreCopiedOrder();

		super.onResume();
	}

	@Override
	public void onPause() 
	{
		// The entry view unsubscribes before the id is released, so no subscription outlives its
		// id.
		tabPage.unsubscribe();
		tabPage.reset();
		tabPage.clearInputs();
		RequestIdProvider.getInstance().release(sessionId);
		sessionId = -1;

		setTabsVisibility(View.VISIBLE);

		super.onPause();
	}

	private void setTabsVisibility(int visibility) 
	{
		ParentTab parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
		if (parentTab != null) 
		{
			parentTab.getTabBar().setVisibility(visibility);
			parentTab.getTabBarShadow().setVisibility(visibility);
		}
	}

	@Override
	public final void showMessage(String message) 
	{
		progressDialog = ConnectionUtil.showProgress(this, message);
	}

	@Override
	public final void clear() 
	{
		ConnectionUtil.dismissProgress(progressDialog);
	}

	@Override
	public final void onResult(boolean result, int count, String symbol) 
	{
		// The Handler was created in onCreate on the main thread, so the updater touches the
		// status views there even when onResult is called from another thread.
		handler.post(new SnapshotTradePageUpdater(this, symbol, result, count));
	}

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

	@Override
	protected final void onLanguageApplied() 
	{
		// Redraws the status bar from the page's own isActive, tradeType and symbol fields; while
		// symbol is null, the updater blanks all three texts.
		onResult(isActive, tradeType, symbol);
		tabPage.applyLabels(pageMode);
	}

	@Override
	public final void closePage() 
	{
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 302));
		closeRequested = true;
		finish();
	}

	@Override
	public void onClick(View v) 
	{
		if (v.equals(detailButton))
		{
			// The disclaimer is built on the context registered as TAB_ACTIVITY_CONTEXT rather
			// than on this activity, and nothing is shown if none is registered.
			Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			if (context != null) 
			{
				KeyboardAttacher.getInstance().hide();
				try 
				{
					DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context);
					disclaimerDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
