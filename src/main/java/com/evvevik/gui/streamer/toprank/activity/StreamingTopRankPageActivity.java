/*
 * Shows ranked stock lists in a WebView, chosen by a sector radio group and a category radio
 * group. Each group maps its checked id to a code. Once both codes are set and the user has
 * top-rank permission, a fresh WebView loads a URL built from the codes and session values. The
 * page calls back through the "Android" JavaScript bridge; those calls post Runnables to a Handler
 * so that tab switching and dialogs run there. The WebView is created in onResume and destroyed in
 * onPause, and the progress dialog is shared with TopRankWebViewClient through a static field.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;

public class StreamingTopRankPageActivity extends MTActivity implements
		OnClickListener, OnLongClickListener, OnCheckedChangeListener,
		JavaScriptListener, CallbackListener {

	TabHost tabHost;
	ParentTab parentTab;
	/**
	 * Static, so TopRankWebViewClient can create, show and clear it while this activity dismisses
	 * it on pause.
	 */
	static ProgressDialog progressDialog;

	private KeypadView sectorGroupHolder;
	private KeypadView categoryGroupHolder;
	private WebView wv;
	private FrameLayout webviewContainer;
	private Button showAllButton;
	private Button resetButton;
	private Handler handler;

	private RadioGroup sectorRadioGroup;
	private RadioGroup categoryRadioGroup;

	/**
	 * Both codes are static, so they keep their values across instances of this activity; a page
	 * loads only when both are non-null.
	 */
	private static String sectorCode = null;
	private static String categoryCode = null;

	public StreamingTopRankPageActivity() {
		// The same key is used to register in onResume and to unregister in closePage.
		super((short) 110);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is attached before the base class's onCreate runs.
		setContentView(R.layout.streaming_top_rank_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		ActivityRegistry.getInstance().register(Short.valueOf((short) 110), this);
		// A new WebView is built on every resume, to match its destruction in onPause.
		createWebView();
		Short[] sectorCodes = { (short) 40, (short) 44,
				(short) 43, (short) 45, (short) 42,
				(short) 41 };
		sectorRadioGroup = sectorGroupHolder.createMenu(sectorCodes);
		sectorRadioGroup.setOnCheckedChangeListener(this);
		// Clicking the first child fires onCheckedChanged and sets sectorCode. If categoryCode
		// still holds a value from an earlier visit, this click alone already loads a page, and
		// the category click below loads again.
		sectorRadioGroup.getChildAt(0).performClick();

		Short[] categoryCodes = { (short) 46,
				(short) 47, (short) 48,
				(short) 49, (short) 50,
				(short) 51, (short) 52,
				(short) 53 };
		categoryRadioGroup = categoryGroupHolder.createMenu(categoryCodes);
		categoryRadioGroup.setOnCheckedChangeListener(this);
		categoryRadioGroup.getChildAt(0).performClick();

		super.onResume();
	}

	@Override
	public void onPause() {
		// The loading dialog is dismissed before the WebView is destroyed, so it does not stay on
		// screen over a page that is gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		destroyWebView();
		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 110));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed and opens the logout dialog on the parent activity; any
		// exception from building or showing that dialog is swallowed. Other keys return false and
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				LogoutDialog logoutDialog = new LogoutDialog(getParent());
				logoutDialog.show();
			} catch (Exception e) {

			}
			handled = true;
		}
		return handled;
	}

	private void destroyWebView() {
		// The WebView is detached from its container before it is destroyed, and wv is nulled, so
		// a second call does nothing to it.
		webviewContainer.removeAllViews();
		if (wv != null) {
			wv.destroy();
			wv = null;
		}
		System.gc();
	}

	private void createWebView() {
		// JavaScript is enabled and this activity is exposed to the page as "Android", which is
		// how the page reaches the @JavascriptInterface methods below.
		wv = new WebView(getApplicationContext());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.addJavascriptInterface(this, "Android");
		wv.setOnLongClickListener(this);

		TopRankWebViewClient wvc = new TopRankWebViewClient(this);
		wv.setWebViewClient(wvc);
		webviewContainer.addView(wv);
	}

	@Override
	protected final void setupViews() {
		View shView = findViewById(R.id.sector_group);
		sectorGroupHolder = new KeypadView(this, shView);
		View chView = findViewById(R.id.category_group);
		categoryGroupHolder = new KeypadView(this, chView);
		webviewContainer = (FrameLayout) findViewById(R.id.web_view_container);
		// JavaScript bridge callbacks do not arrive on the thread this Handler belongs to, so they
		// post their UI work to it.
		handler = new Handler();
	}

	@Override
	protected final void loadData() {
		Intent intent = getIntent();
		// The parent tab comes in as a serializable extra and supplies the tab host and the
		// teletext view used here.
		parentTab = ((ParentTab) intent
				.getSerializableExtra("parent_tab"));
		tabHost = parentTab.getTabActivity().getTabHost();

		if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else if (Session.getInstance().getPermissions()
				.contains("MT_SNAPSHOT_I")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected final void refreshData() {
		// Old toolbar views are released before new buttons are built into the same container, and
		// the title and buttons are then found by id inside the built view.
		View mainView = parentTab.getToolbarView();
		ViewUtils.release(mainView);
		System.gc();
		View rankView = ToolbarButtonBuilder.getInstance().buildButtons(this,
				mainView, (short) 20, this);
		TextView topTitle = (TextView) rankView.findViewById(100);
		topTitle.setText(getResources().getText(R.string.top_rank_title));

		showAllButton = (Button) rankView.findViewById(106);
		resetButton = (Button) rankView.findViewById(107);
	}

	@Override
	protected final void onLanguageApplied() {
		// do nothing...
	}

	
	@Override
	public void onClick(View v) {
		// Restores the parent's previously selected sub-menu radio button (default 5001), unchecks
		// 5003 and hides the clicked view.
		if (v.getId() == 102) {
			Intent intent = getParent().getIntent();
			parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5))
					.requestFocus();

			int previousSelection = intent.getIntExtra(
					"sub_menu_previous_selected",
					5001);
			((RadioButton) getParent().findViewById(previousSelection))
					.setChecked(true);
			((RadioButton) getParent().findViewById(5003))
					.setChecked(false);

			v.setVisibility(View.GONE);
		} else if (v.getId() == 106) {
			// Runs showAll() inside the loaded page.
			wv.loadUrl("javascript:showAll()");
		}
	}

	
	@Override
	public boolean onLongClick(View v) {
		// Consumes long presses on the WebView only, which blocks its default long-press handling.
		if (v == wv) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each group maps its checked id to a code, and an unknown id clears that code, which
		// stops any load. For example, 7003 gives "W" and 8005 gives "VOLUME", so the URL contains
		// sector=W&category=VOLUME.
		if (group == sectorRadioGroup) {
			switch (checkedId) {
			case 7001:
				sectorCode = "S";
				break;
			case 7002:
				sectorCode = "C";
				break;
			case 7003:
				sectorCode = "W";
				break;
			case 7004:
				sectorCode = "R";
				break;
			case 7005:
				sectorCode = "H";
				break;
			case 7006:
				sectorCode = "G";
				break;
			default:
				sectorCode = null;
			}
		} else if (group == categoryRadioGroup) {
			if (showAllButton != null) {
				// Show All is made visible again on every category change; the two 52-week
				// categories hide it.
				showAllButton.setVisibility(View.VISIBLE);
			}
			switch (checkedId) {
			case 8001:
				categoryCode = "GAIN";
				break;
			case 8002:
				categoryCode = "LOSS";
				break;
			case 8003:
				categoryCode = "PGAIN";
				break;
			case 8004:
				categoryCode = "PLOSS";
				break;
			case 8005:
				categoryCode = "VOLUME";
				break;
			case 8006:
				categoryCode = "TURNOVER";
				break;
			case 8007:
				categoryCode = "52HIGH";
				showAllButton.setVisibility(View.GONE);
				break;
			case 8008:
				categoryCode = "52LOW";
				showAllButton.setVisibility(View.GONE);
				break;
			default:
				categoryCode = null;
			}
		}

		// Without MT_TOP_RANK, or with either code unset, the current page stays as it is.
		if (sectorCode != null && categoryCode != null) {
			if (Session.getInstance().getPermissions().contains("MT_TOP_RANK")) {
				// Each load gets a brand-new WebView rather than reusing the current one.
				destroyWebView();
				createWebView();
				wv.loadUrl(AppConfig.baseUrl + AppConfig.basePath + "/"
						+ AppConfig.language + "/Quote/TopRank?sector=" + sectorCode
						+ "&category=" + categoryCode
						+ "&b="
						+ Session.getInstance().getBrokerId() + "&u="
						+ Session.getInstance().getQuoteServiceUser()
						+ "&tgt="
						+ Session.getInstance().getTgt() + "&a=2&realtime="
						+ (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I") ? "0" : "1") 
						+ "&platform=Android&rate=10");
			}
		}

	}

	@Override
	@JavascriptInterface
	public void relogin() {
	}

	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String code) {
		// The stock code is stored in the shared registry before the tab switch is posted, so the
		// quote tab can read it.
		ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", code);
		handler.post(new SnapshotTabSwitcher(this));
	}

	@Override
	@JavascriptInterface
	public void playVideo(String url) {
	}

	@Override
	@JavascriptInterface
	public void showDisclaimer() {
		// Posts the disclaimer to the Handler instead of showing it directly from the bridge
		// thread.
		handler.post(new DisclaimerRunnable(this));
	}
}
