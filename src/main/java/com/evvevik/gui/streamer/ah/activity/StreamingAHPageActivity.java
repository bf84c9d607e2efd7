/*
 * Activity that shows a page in a WebView and exposes itself to the page's scripts as the bridge
 * named Android. The WebView lives only between onResume, which builds it and loads the URL, and
 * onPause, which destroys it through clearWebView. Bridge calls from the page post
 * ShowQuoteTabTask or DisclaimerTask to the handler. The setupViews, loadData and refreshData
 * overrides fill the container, parent tab and toolbar that the other methods rely on.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;

public class StreamingAHPageActivity extends MTActivity implements View.OnClickListener, View.OnLongClickListener,JavaScriptListener,CallbackListener {

	/**
	 * Static and shared with StreamingWebClient, which creates it on page start and nulls it on
	 * page finish.
	 */
	static ProgressDialog progressDialog;
	private WebView webView;
	/**
	 * Set in setupViews; onResume and clearWebView throw if it is still null.
	 */
	private FrameLayout webContainer;  
	/**
	 * Read from the intent in loadData; used by refreshData, onClick and ShowQuoteTabTask.
	 */
	ParentTab parentTab;
	TabHost tabHost;
	/**
	 * Created in setupViews and bound to that thread's looper; the bridge methods post their UI
	 * work here.
	 */
	private Handler handler;

	private Button actionButton;

	public StreamingAHPageActivity() {
		// 113 is the same id this activity registers under in onResume and unregisters in
		// closePage.
		super((short)113);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Removes and destroys the web view to free memory
	 */
	final void clearWebView() {
		// Views are detached before destroy; the null check lets this run twice, for example from
		// a tab switch and then from onPause.
		webContainer.removeAllViews();
		if (null != webView) {
			webView.destroy();
			webView = null;
		}
		System.gc();
	}


	@Override
	public void onResume() {
		ActivityRegistry.getInstance().register(Short.valueOf((short) 113), this);

		// A fresh WebView is needed on each resume because onPause destroyed the previous one.
		webView = new WebView(getApplicationContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Only methods marked @JavascriptInterface are callable from the page as window.Android.
		webView.addJavascriptInterface(this, "Android");
		webView.setOnLongClickListener(this);
		webView.setWebViewClient(new StreamingWebClient(this));
		webContainer.addView(webView);

		if (webView != null){
			// Without MT_AH_SHARES2 nothing loads. The realtime parameter is 0 when MT_SNAPSHOT_I
			// is held and 1 otherwise.
			if (Session.getInstance().getPermissions().contains("MT_AH_SHARES2")){
				webView.loadUrl(AppConfig.baseUrl + AppConfig.basePath + "/" + AppConfig.language +
						"/Quote/AHShares?b="+Session.getInstance().getBrokerId() + 
						"&u=" + Session.getInstance().getQuoteServiceUser()+ "&tgt="+Session.getInstance().getTgt()+"&a=2&realtime="+(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")?"0":"1")+"&platform=Android&rate=10");
			}
		}	

		super.onResume();
	}

	@Override
	public void onPause() {
		// The static dialog may still be open from a load in progress, so it is closed before the
		// WebView is destroyed.
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		clearWebView();
		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 113));
		finish();
	}

	@Override
	public void onStart() {
		// Because the layout is set here, it is inflated again on every start after onStop.
		this.setContentView(R.layout.streaming_ah_page);
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			// Any failure while releasing the root view is ignored, so super.onStop is still
			// reached.
			ViewUtils.release(this.findViewById(R.id.ROOT_VIEW));
		} catch (Exception e) {
			// No action
		}
		System.gc();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Handle system back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back never leaves the page directly; it offers the logout dialog on the parent activity
		// and consumes the key, while other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("[onKeyDown]");
			final LogoutDialog logoutDialog;
			try {
				// If building or showing the dialog fails, the error is swallowed and the key
				// still counts as handled.
				logoutDialog = new LogoutDialog(this.getParent());
				logoutDialog.show();
			} catch (Exception e) {
			}
			handled = true;
		}

		return handled;
	}

	@Override
	protected final void setupViews() {
		handler = new Handler();
		webContainer = (FrameLayout) findViewById(R.id.WEB_CONTAINER);
	}

	@Override
	protected final void refreshData() {
		View headerView = parentTab.getToolbarView();
		// The old header contents are released before new buttons are built into the same header
		// view.
		ViewUtils.release(headerView);
		System.gc();

		View toolbarView = ToolbarButtonBuilder.getInstance().buildButtons(this, headerView, (short) 21, this);
		TextView title = (TextView) toolbarView.findViewById(100);
		title.setText(getResources().getText(R.string.TITLE));

		actionButton = (Button)toolbarView.findViewById(107);
	}

	@Override
	protected final void loadData() {
		// The parent tab must arrive as a serializable extra; without it the next line throws.
		parentTab = (ParentTab)getIntent().getSerializableExtra("parent_tab");
		tabHost = parentTab.getTabActivity().getTabHost();

		// The teletext view is visible when either MT_TELETEXT or MT_SNAPSHOT_I is held, and gone
		// otherwise.
		if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")){
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onLanguageApplied() {

	}


	@Override
	public void onClick(View v) {
		// Id 102 frees the WebView and focuses the tab at FlagChecker.getTabIndex((short) 5); id
		// 106 runs the page's showAll() script.
		if(v.getId() == 102) {
			clearWebView();
			parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
		}else if(v.getId() == 106) {
			webView.loadUrl("javascript:showAll()");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Only long clicks on the WebView are consumed; any other view returns false.
		return (v == webView);
	}

	@Override
	@android.webkit.JavascriptInterface
	public void setStockCodeFromWeb(String stockcode) {
		// The code is stored before the task is posted, so it is already in the registry when the
		// tab switch runs.
		ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", stockcode);
		handler.post(new ShowQuoteTabTask(this));
	}

	@Override
	@android.webkit.JavascriptInterface
	public void relogin() {

	}

	@Override
	@android.webkit.JavascriptInterface
	public void playVideo(String url) {

	}

	@Override
	@android.webkit.JavascriptInterface
	public void showDisclaimer() {
		// Bridge methods run on a WebView thread rather than the UI thread, so the dialog is shown
		// via the handler.
		handler.post(new DisclaimerTask(this));
	} 	
}
