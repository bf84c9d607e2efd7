/*
 * Activity that hosts an OrderTicket in a single tab whose indicator is collapsed, with a status
 * text and a detail button that opens a disclaimer. onResume also hides the parent tab bar,
 * registers the page under key 302 and applies the saved language to the ticket. onPause clears
 * the form and shows the tab bar again. closePage sets a flag that makes a later onRestart finish
 * the activity at once.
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
import com.evvevik.cwsi.tradepage.callback.TextCallback;
import com.evvevik.cwsi.tradepage.entry.OrderTicket;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;

/**
 * Streaming trade page. The session id comes from RequestIdProvider on each start and goes back on
 * stop, and listeners are registered only between onResume and onPause.
 */
public class StreamingTradePage extends MTActivity implements
		OnClickListener, TextCallback, CallbackListener {
	private Handler handler = null;
	private byte sessionId = -1;
	private TabHost tabHost = null;
	private OrderTicket tabPage = null;
	private Button detailButton = null;
	private TextView statusView = null;

	private int tabMode;
	private boolean closeRequested = false;

	private byte pageMode;
	
	/**
	 * Static, so every instance of this class shares it; clear dismisses the dialog that
	 * showMessage stored here last.
	 */
	public static ProgressDialog progressDialog = null;

	public StreamingTradePage() {
		super((short) 302);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
	}
	
	@Override
	public void onRestart() {	
		// Finishing before super.onRestart keeps a page closed through closePage from being shown
		// again.
		if(closeRequested){
			finish();
		}
		
		super.onRestart();
	}

	@Override
	public void onStart() {
		setContentView(R.layout.streaming_trade_page);
		// Acquired before the OrderTicket is built, which receives this id; released in onStop.
		sessionId = RequestIdProvider.getInstance().nextId();

		RelativeLayout rLayout = (RelativeLayout) this
				.findViewById(R.id.streaming_status_bar);
	
		if (rLayout != null) {
			statusView = (TextView) rLayout
					.findViewById(R.id.streaming_status_text);
		}

		ParentTab parentTab = (ParentTab) getIntent().getSerializableExtra(
				"parent_tab");

		tabHost = (TabHost) this.findViewById(R.id.streaming_tab_host);
		// The detail button is looked up on the whole layout rather than inside the status bar.
		detailButton = (Button) this.findViewById(R.id.streaming_detail_button);
		detailButton.setOnClickListener(this);

		// The ticket is given the id taken above, which stays in use until onStop releases it.
		tabPage = new OrderTicket(this, parentTab, sessionId, this);
		tabPage.fillSideAdapter();

		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE")
				.setIndicator("LOCAL_TRADE").setContent(tabPage));

		// hide the tab indicators
		int childCount = tabHost.getTabWidget().getChildCount();

		for (int index = 0; index < childCount; index++) {
			tabHost.getTabWidget().getChildAt(index).getLayoutParams().height = 0;
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		try {

			// Failures while detaching the keyboard or releasing views are ignored, so the id
			// release below still runs.
			KeyboardAttacher.getInstance().detach(this);
			ViewUtils.release(findViewById(R.id.streaming_root));
			

		} catch (Exception ex) {
		}

		
		
		System.gc();

		// The next start takes a new id.
		RequestIdProvider.getInstance().release(sessionId);
		super.onStop();
	}

	@Override
	public void onResume() {
		setTabsVisibility(View.GONE);

		// The key 302 is the value also passed to the superclass constructor, and it matches the
		// unregister call in closePage.
		ActivityRegistry.getInstance().register(Short.valueOf((short) 302), this);
		tabPage.registerListeners();

		// Index 0 to 3 maps to mode 1 to 4 and any other value to 1; for example, a stored 3 gives
		// pageMode 4.
		tabMode = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
				PreferenceKeys.LANGUAGE_KEY, 0);
		switch (tabMode) {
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

		// This call runs after the switch because it hands pageMode to the ticket through setMode.
		onLanguageApplied();
		tabPage.setTickLadders(WatchlistRegistry.getInstance().getSpreadTables());

		tabPage.loadCopiedPrice();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Listeners are removed before the form is reset, mirroring their registration in
		// onResume; the request id is kept until onStop.
		tabPage.unregisterListeners();
		tabPage.resetOrderForm();
		tabPage.clearInputs();

		setTabsVisibility(View.VISIBLE);
		
		super.onPause();
	}

	private void setTabsVisibility(int visibility) {
		ParentTab parentTab = (ParentTab) getIntent().getSerializableExtra(
				"parent_tab");
		if (parentTab != null) {
			parentTab.getTabBar().setVisibility(visibility);
			parentTab.getTabBarShadow().setVisibility(visibility);
		}
	}

	@Override
	public final void showMessage(String message) {
		progressDialog = ConnectionUtil.showProgress(this, message);
	}

	@Override
	public final void clear() {
		ConnectionUtil.dismissProgress(progressDialog);
	}

	@Override
	protected final void setupViews() {
	}

	@Override
	protected final void refreshData() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	protected final void onLanguageApplied() {
		// The status text is always set to the connected string here, and no other code in this
		// class changes it.
		statusView.setText(getResources().getText(
				R.string.status_connected));
		tabPage.setMode(pageMode);
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 302));
		closeRequested = true;
		
		finish();
		
	}

	@Override
	public void onClick(View v) {
		if (v.equals(detailButton)) {
			// The disclaimer is built on the context registered as TAB_ACTIVITY_CONTEXT, not on
			// this activity; nothing is shown if none is registered.
			Context context = (Context) ContextRegistry.getInstance().get(
					"TAB_ACTIVITY_CONTEXT");
			
			if (context != null) {
				DisclaimerDialog disclaimerDialog = new DisclaimerDialog(
						context);
				disclaimerDialog.show();
			} 
		}
	}
}
