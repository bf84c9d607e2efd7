/*
 * Runs a page of market indices inside a parent tab. A tab host holds a local tab, where an
 * expandable list flips to a web page of an index's constituents, and a world tab fed by a
 * background stream task; session permissions decide each tab's content. onResume takes a request
 * id, subscribes for quotes and index data, and loads the local list; onPause unsubscribes,
 * releases the id and stops the stream. Callbacks post the small runnables from this package to a
 * Handler, and those runnables read and write the package-private fields here.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.indices.adapter.ExpandableIndexAdapter;
import com.evvevik.gui.snapshot.indices.adapter.IndexRowAdapter;
import com.evvevik.gui.snapshot.indices.listener.IndexStreamListener;
import com.evvevik.gui.snapshot.indices.model.IndexItem;
import com.evvevik.gui.snapshot.indices.task.IndexStreamTask;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.TabContentView;
import com.evvevik.market.data.IndexSnapshotList;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.Quote;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.listener.QuoteListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.util.anim.ChartAnimations;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SnapshotIndicesPageActivity extends MTActivity implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, TabHost.OnTabChangeListener,
		QuoteListener, IndexListener, ResponseListener, JavaScriptListener, CallbackListener {

	private TabHost tabHost;
	ViewFlipper viewFlipper;
	ExpandableListView localListView;
	ListView worldListView;
	/**
	 * Only IndexListRunnable assigns this, once for each world result, so it stays null until the
	 * first result arrives.
	 */
	IndexRowAdapter worldIndexAdapter;
	// 1 while the local index list is shown, 2 while the constituent page is shown
	private byte tabMode;
	/**
	 * Read from the NAME_MODE preference, default 1; it picks which of four names a world row
	 * shows and, through onLanguageApplied, sets indexType.
	 */
	private int sortColumn;
	/**
	 * Index 0 marks the selected tab and index 1 the others; setupViews fills both before
	 * styleTabs reads them.
	 */
	private Drawable[] tabDrawables;
	/**
	 * Shared with ProgressWebViewClient, IndexListRunnable and StatusRunnable; it may be null or
	 * already dismissed when any of them checks it.
	 */
	ProgressDialog progressDialog;
	private Button refreshButton;
	private TextView titleView;
	private WebView webView;
	/**
	 * Created only when the local index permission holds; the JavaScript callbacks post through
	 * it.
	 */
	private Handler uiHandler;
	ExpandableIndexAdapter localIndexAdapter;
	/**
	 * Maps a local index code to its position among the entries loadLocalIndices keeps, counting
	 * only entries under localIndexLimit.
	 */
	HashMap<String, Integer> indexCodeMap;
	private TabContentView localTabView;
	private TabContentView worldTabView;
	ParentTab parentTab;
	TabHost parentTabHost;
	/**
	 * Created in onCreate, so every runnable posted to it runs on the thread that created the
	 * activity.
	 */
	private Handler handler = null;
	// subscription id, -1 while none is held
	private byte tabState = -1;
	/**
	 * Entries of the watchlist index snapshot, which subscribeIndices also walks; null until
	 * loadLocalIndices finds them.
	 */
	private ArrayList<IndexSnapshotList.IndexEntry> indexList;
	private Thread streamThread;
	private IndexStreamTask streamTask;
	/**
	 * Holds a value from 1 to 4, derived from sortColumn in onLanguageApplied and mapped to the
	 * subscription type in subscribeIndices.
	 */
	private byte indexType;
	/**
	 * Entries whose index id is this value or higher are left out of both the local list and the
	 * subscription.
	 */
	private static int localIndexLimit = 2000000;
	/**
	 * These four view ids pair, by position, with the row keys IndexListRunnable passes to the
	 * world adapter.
	 */
	static final int nameViewId = R.id.world_index_name;
	static final int lastViewId = R.id.world_index_last;
	static final int changeViewId = R.id.world_index_change;
	static final int pctChangeViewId = R.id.world_index_pct_change;

	public SnapshotIndicesPageActivity() {
		super((short) 206);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	/**
	 * Fills the local list from the watchlist registry and subscribes. Each entry under the limit
	 * becomes a group, maps its code to a running position, and is marked active when its status
	 * is 1. For example, ids 5, 2500000 and 7 give positions 0 and 1 to the first and third
	 * entries. The list refreshes once after the loop. subscribeIndices runs whenever a snapshot
	 * list exists, even when its entries are null.
	 */
	private void loadLocalIndices() {
		IndexSnapshotList wl = WatchlistRegistry.getInstance().getIndexSnapshotList();
		if (wl != null) {
			indexList = wl.getEntries();
			if (indexList != null) {
				int i=0;
				for (IndexSnapshotList.IndexEntry entry : indexList) {
					if (entry.getIndexId() < localIndexLimit){
						localIndexAdapter.addGroup(entry.getName(), entry.getCode());
						indexCodeMap.put(entry.getCode(), i);
						localIndexAdapter.setActive(entry.getStatus() == 1, entry.getCode());
						i++;
					}
				}
				localIndexAdapter.refresh();
			}
			subscribeIndices();
		}
	}

	@Override
	public void onResume() {
		ActivityRegistry.getInstance().register((short) 206, this);
		// sortColumn must be read before onLanguageApplied derives indexType from it, and before
		// loadLocalIndices subscribes with that type.
		sortColumn = PreferenceStore.getInt(SnapshotIndicesPageActivity.this, PreferenceKeys.PREFS_NAME,
				PreferenceKeys.NAME_MODE, 1);
		onLanguageApplied();
		// A new id is taken only after onPause has released the last one, so repeated resumes
		// without a pause keep the same id.
		if (tabState == -1) {
			tabState = RequestIdProvider.getInstance().nextId();
		}
		Session.getInstance();
		if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
			QuoteManager quoteManager = QuoteManager.getInstance();
			// Quote and index callbacks register under the same id that onPause later unsubscribes
			// and releases.
			quoteManager.subscribe(tabState, (IndexListener) this);
			quoteManager.registerQuoteListener(tabState, (QuoteListener) this);
		}
		Session.getInstance();
		if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
			loadLocalIndices();
		}
		// Each resume starts on the local tab's list: tabMode goes to 1, and a flipper left on the
		// web page animates back.
		if (tabHost != null) {
			tabMode = 1;
			tabHost.setCurrentTabByTag("local_indices");
			if (viewFlipper != null && viewFlipper.getCurrentView() == webView) {
				viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
				viewFlipper.setOutAnimation(ChartAnimations.outToRight());
				viewFlipper.showPrevious();
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Session.getInstance();
		if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
			QuoteManager quoteManager = QuoteManager.getInstance();
			// This undoes onResume's subscription under tabState, before the id is released and
			// reset to -1.
			quoteManager.unsubscribe(tabState);
		}
		RequestIdProvider.getInstance().release(tabState);
		tabState = -1;
		if (tabHost != null) {
			tabHost.setCurrentTabByTag("local_indices");
		}
		Session.getInstance();
		if (Session.getPermissions().contains("MT_WORLD_INDEX2")) {
			stopStreaming();
		}
		// dismiss is called even when the dialog is not showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public final void closePage() {
		// Unregisters the same id, 206, that onResume registers and the constructor passes to the
		// superclass.
		ActivityRegistry.getInstance().unregister((short) 206);
		finish();
	}

	@Override
	public void onStart() {
		// The layout is set on every start, before super.onStart runs.
		setContentView(R.layout.snapshot_indices_page);
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			// Failures while releasing the tab host's views are ignored, so the stop still
			// completes.
			ViewUtils.release(findViewById(R.id.indices_tab_host));
		} catch (Exception ex) {
			// nothing
		}
		System.gc();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean quitApp = false;
		// Back shows the logout dialog on the parent activity and returns true even if the dialog
		// fails, which consumes the key; every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new LogoutDialog(getParent()).show();
			} catch (Exception ex) {
				// nothing
			}
			quitApp = true;
		}
		return quitApp;
	}	

	@Override
	protected final void setupViews() {
		tabDrawables = new Drawable[2];
		tabDrawables[0] = getResources().getDrawable(R.drawable.tab_selected);
		tabDrawables[1] = getResources().getDrawable(R.drawable.tab_unselected);
		
		tabHost = (TabHost) findViewById(R.id.indices_tab_host);
		tabHost.setup();

		// Tabs are added only while the widget is empty, so a second call to setupViews does not
		// duplicate them.
		if (tabHost != null && tabHost.getTabWidget().getChildCount() == 0) {
			TabHost.TabSpec localTab = tabHost.newTabSpec("local_indices");
			Session.getInstance();
			if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
				// Without the permission, the tab shows a TabContentView placeholder, whose
				// display mode onLanguageApplied later sets.
				localTab.setContent(R.id.local_index_flipper);
			} else {
				localTabView = new TabContentView(SnapshotIndicesPageActivity.this);
				localTab.setContent(localTabView);
			}
			localTab.setIndicator(getResources().getText(R.string.local_indices_tab));
			tabHost.addTab(localTab);

			TabHost.TabSpec worldTab = tabHost.newTabSpec("world_indices");
			Session.getInstance();
			if (Session.getPermissions().contains("MT_WORLD_INDEX2")) {
				worldTab.setContent(R.id.world_index_content);
			} else {
				worldTabView = new TabContentView(SnapshotIndicesPageActivity.this);
				worldTab.setContent(worldTabView);
			}
			worldTab.setIndicator(getResources().getText(R.string.world_indices_tab));
			tabHost.addTab(worldTab);
			// fixed tab height
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				// Converts 30 dp to pixels for this screen.
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = ConnectionUtil.dpToPx(SnapshotIndicesPageActivity.this, 30.0F);
			}
			// Styles the tabs once here; later selections restyle them through onTabChanged.
			styleTabs(tabHost);
			tabHost.setOnTabChangedListener(this);
		}

		Session.getInstance();
		if (Session.getPermissions().contains("MT_WORLD_INDEX2")) {
			// The world list is wired only with the permission; otherwise worldListView stays
			// null.
			worldListView = (ListView) findViewById(R.id.world_index_list);
			worldListView.setOnItemClickListener(this);
			TextView title = (TextView) findViewById(R.id.world_index_title);
			title.setVisibility(View.GONE);
		}

		Session.getInstance();
		if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
			// Without the local permission, viewFlipper, localListView, localIndexAdapter, webView
			// and uiHandler all stay null.
			viewFlipper = (ViewFlipper) findViewById(R.id.local_index_flipper);
			viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
			viewFlipper.setOutAnimation(ChartAnimations.outToRight());
			indexCodeMap = new HashMap<String, Integer>();

			localListView = (ExpandableListView) findViewById(R.id.local_index_list);
			localListView.setGroupIndicator(null);
			localListView.setCacheColorHint(0);
			localListView.setOnGroupClickListener(this);
			localIndexAdapter = new ExpandableIndexAdapter(SnapshotIndicesPageActivity.this, localListView,
					SnapshotIndicesPageActivity.this);
			localListView.setAdapter(localIndexAdapter);

			webView = (WebView) findViewById(R.id.local_index_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// Exposes this activity to the page's JavaScript under the name Android; only the
			// @JavascriptInterface methods below are callable from the page.
			webView.addJavascriptInterface(SnapshotIndicesPageActivity.this, "Android");
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setOnLongClickListener(this);
			webView.setWebViewClient(new ProgressWebViewClient(this));
			uiHandler = new Handler();
		}
	}

	@Override
	protected final void loadData() {
		// The parent tab comes from the launching intent; refreshData, showTabBanner and onClick
		// use it, so loadData must run before them.
		parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
		parentTabHost = parentTab.getTabActivity().getTabHost();
		Session.getInstance();
		// The teletext view is shown when either MT_TELETEXT or MT_SNAPSHOT_I is held, and hidden
		// otherwise.
		if (Session.getPermissions().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else {
			Session.getInstance();
			if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
				parentTab.getTeletextView().setVisibility(View.VISIBLE);
			} else {
				parentTab.getTeletextView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void refreshData() {
		// Releases the old toolbar views, builds the buttons for code 15, and keeps the title (id
		// 100) and refresh button (id 108) that updateIndices and onClick rely on.
		View rootView = parentTab.getToolbarView();
		ViewUtils.release(rootView);
		System.gc();
		View toolbar = ToolbarButtonBuilder.getInstance().buildButtons(this, rootView, (short) 15, this);
		titleView = (TextView) toolbar.findViewById(100);
		titleView.setText(getText(R.string.snapshot_indices_title));
		refreshButton = (Button) toolbar.findViewById(108);
	}

	/**
	 * Rebuilds the toolbar for a tab: the local tab uses 16 for the list (tabMode 1) and 17 for
	 * the constituent page (tabMode 2), and the world tab uses 18; any other tag or tabMode builds
	 * nothing.
	 */
	private void showTabBanner(String tabTag) {
		View rootView = parentTab.getToolbarView();
		if ("local_indices".equalsIgnoreCase(tabTag)) {
			if (tabMode == 1) {
				ToolbarButtonBuilder.getInstance().buildButtons(this, rootView, (short) 16, this);
			} else if (tabMode == 2) {
				ToolbarButtonBuilder.getInstance().buildButtons(this, rootView, (short) 17, this);
			}
		} else if ("world_indices".equalsIgnoreCase(tabTag)) {
			ToolbarButtonBuilder.getInstance().buildButtons(this, rootView, (short) 18, this);
		}
	}

	/**
	 * Every tab is first reset to the unselected background with white text, then the current tab
	 * gets the selected background; without the reset, a previously selected tab would keep its
	 * selected look.
	 */
	private void styleTabs(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(tabDrawables[1]);
			((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(tabDrawables[0]);
		((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	}

	@Override
	public final void onResponse(Object data) {
		// The status is posted rather than handled here, so StatusRunnable touches the progress
		// dialog on the handler's thread.
		handler.post(new StatusRunnable(this,data));

	}

	/**
	 * Subscribes the codes of all entries under localIndexLimit for four field codes, using the
	 * session's broker, user and tgt and the type OrderTypeMapper gives for indexType. If
	 * indexList is null, iterator() throws, and the catch only dismisses a showing progress
	 * dialog.
	 */
	private void subscribeIndices() {
		try {
			Iterator<IndexSnapshotList.IndexEntry> iterator = indexList.iterator();
			ArrayList<String> symbolCodes = new ArrayList<String>();
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("Q3");
			fields.add("Q10");
			fields.add("Q11");
			fields.add("Q12");
			while (iterator.hasNext()) {
				IndexSnapshotList.IndexEntry entry = iterator.next();
				if (entry.getIndexId() < localIndexLimit){
					symbolCodes.add(entry.getCode());
				}
			}
			OrderSender.getInstance();
			OrderSender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUser(),
					Session.getInstance().getTgt(), OrderTypeMapper.map(indexType), false, symbolCodes, fields);
		} catch (NullPointerException ex) {
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		}
	}

	public final void onIndexResult(Object data) {
		// Posts the result so IndexListRunnable rebuilds the world list on the handler's thread.
		handler.post(new IndexListRunnable(this,data));
	}

	/**
	 * Turns world index items into adapter rows, keyed as IndexListRunnable's key array, in list
	 * order; an empty list gives an empty result. The name follows sortColumn: 0 primary, 1
	 * secondary, 2 tertiary, 3 quaternary, anything else primary. For example, sortColumn 2 puts
	 * getTertiaryName under the name key.
	 */
	ArrayList<HashMap<String, Object>> toRowMaps(ArrayList<IndexItem> list) {
		ArrayList<HashMap<String, Object>> rowMap = new ArrayList<HashMap<String, Object>>();
		for (IndexItem entry : list) {
			int i = sortColumn;
			HashMap<String, Object> row = new HashMap<String, Object>();
			switch (i) {
			case 0:
				row.put("streaming_world_index_page_index_name", entry.getPrimaryName());
				break;
			case 1:
				row.put("streaming_world_index_page_index_name", entry.getSecondaryName());
				break;
			case 2:
				row.put("streaming_world_index_page_index_name", entry.getTertiaryName());
				break;
			case 3:
				row.put("streaming_world_index_page_index_name", entry.getQuaternaryName());
				break;
			default:
				row.put("streaming_world_index_page_index_name", entry.getPrimaryName());
				break;
			}
			row.put("streaming_world_index_page_index_last", entry.getLast());
			row.put("streaming_world_index_page_index_change", entry.getChange());
			row.put("streaming_world_index_page_index_pct_change", entry.getPctChange());
			rowMap.add(row);
		}
		return rowMap;
	}

	/**
	 * Does nothing when message is null. Local errors show the prefix string followed by the
	 * message; world errors show one fixed string and ignore the message text.
	 */
	void showIndexError(boolean isLocal, String message) {
		if (message != null) {
			if (isLocal) {
				localIndexAdapter.showMessage(getText(R.string.local_index_error_prefix) + message);
			} else {
				worldIndexAdapter.showMessage(getText(R.string.world_index_error).toString());
			}
		}
	}

	// After a quote reply has updated local index rows: redraws them (refresh) and shows when the
	// service took the prices.
	void updateIndices(boolean refresh, String updateTime) {
		if (refresh) {
			localIndexAdapter.refresh();
		}
		// The title is rebuilt from the base string each time, so a new time replaces the old one
		// instead of appending; titleView comes from refreshData.
		titleView.setText(getText(R.string.snapshot_indices_title) + " " + updateTime);
	}
	
	/**
	 * Tells the task to stop and drops both references. The thread is not joined, so it ends when
	 * the task's run returns, and a later world tab selection starts a new task and thread.
	 */
	private void stopStreaming() {
		if (streamTask != null) {
			streamTask.stop();
			streamTask = null;
		}
		if (streamThread != null) {
			streamThread = null;
		}
	}

	@Override
	protected final void onLanguageApplied() {
		// The default of 1 covers any sortColumn outside 0 to 3; for example, sortColumn 2 gives
		// indexType 3.
		indexType = 1;
		switch (sortColumn) {

		case 0:
			indexType = 1;
			break;
		case 1:
			indexType = 2;
			break;
		case 2:
			indexType = 3;
			break;
		case 3:
			indexType = 4;
			break;

		}

		((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText(R.string.local_indices_tab);
		((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(R.string.world_indices_tab);

		// Placeholders exist only where a permission was missing during setupViews.
		if (localTabView != null) {
			localTabView.setDisplayMode(sortColumn);
		}

		if (worldTabView != null) {
			worldTabView.setDisplayMode(sortColumn);
		}
	}

	@Override
	public void onClick(View v) {
		// 102: toolbar back button
		if (v.getId() == 102) {
			if (FlagChecker.hasOwnTabButton((short) 5)) {
				parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
			}
			// The page leaves the constituent view only when the local tab is current and the
			// flipper shows the web page; tabMode returns to 1 and the toolbar is rebuilt for the
			// list.
			if (tabHost != null && "local_indices".equalsIgnoreCase(tabHost.getCurrentTabTag()) && viewFlipper != null
					&& viewFlipper.getCurrentView() == webView) {
				tabMode = 1;
				viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
				viewFlipper.setOutAnimation(ChartAnimations.outToRight());
				viewFlipper.showPrevious();
				showTabBanner("local_indices");
			}
		// 106: toolbar "show all" button
		} else if (v.getId() == 106) {
			if (webView != null) {
				// Calls the loaded page's showAll script function; with no web view, nothing
				// happens.
				webView.loadUrl("javascript:showAll()");
			}
		} else if (v == refreshButton) {
			Context ctx = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			if (ctx != null) {
				// The refresh button opens the disclaimer dialog with mode 0, and any failure is
				// ignored.
				try {
					new DisclaimerDialog(ctx, (byte) 0).show();
				} catch (Exception ex) {
					// nothing
				}
			}
		} else if (v.getId() == R.id.local_index_constituent_button && v.getTag() != null) {
			// The button's tag holds the index code that goes into the URL. The flipper moves
			// forward only from the list, but the page loads either way.
			if (viewFlipper != null && viewFlipper.getCurrentView() == localListView) {
				tabMode = 2;
				viewFlipper.setInAnimation(ChartAnimations.inFromRight());
				viewFlipper.setOutAnimation(ChartAnimations.outToLeft());
				viewFlipper.showNext();
				showTabBanner("local_indices");
			}
			Session.getInstance();
			// The query carries the index plus the session's broker, user and tgt, a=2, realtime 0
			// when MT_SNAPSHOT_I is held and 1 otherwise, the platform and rate=10.
			webView.loadUrl(AppConfig.baseUrl + AppConfig.basePath + "/" + AppConfig.language + "/Quote/IndexConsti?index="
					+ String.valueOf(v.getTag()) + "&b=" + Session.getInstance().getBrokerId() + "&u="
					+ Session.getInstance().getQuoteServiceUser() + "&tgt=" + Session.getInstance().getTgt() + "&a=2&realtime="
					+ (Session.getPermissions().contains("MT_SNAPSHOT_I") ? "0" : "1") + "&platform=Android&rate=10");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true for the web view consumes its long presses; other views report them as
		// unhandled.
		return (v == webView);
	}

	@Override
	public void onTabChanged(String tabTag) {
		if (tabHost != null) {
			// Every selection restyles the tabs before anything else.
			styleTabs(tabHost);
			if ("local_indices".equalsIgnoreCase(tabTag)) {
				tabMode = 1;
				showTabBanner(tabTag);
				Session.getInstance();
				if (Session.getPermissions().contains("MT_LOCAL_INDEX2")) {
					// Returns to the list without animation, stops any world stream and subscribes
					// the local indices again.
					if (viewFlipper != null && viewFlipper.getCurrentView() == webView) {
						viewFlipper.clearAnimation();
						viewFlipper.showPrevious();
					}
					stopStreaming();
					subscribeIndices();
				}
			} else if ("world_indices".equalsIgnoreCase(tabTag)) {
				showTabBanner(tabTag);
				Session.getInstance();
				if (Session.getPermissions().contains("MT_WORLD_INDEX2")) {
					// Each world selection starts a new stream task on a new thread; stopStreaming
					// stops it when the local tab is chosen or the page pauses.
					final IndexStreamListener listener = new IndexStreamListener(this);
					ChartDataSource source = new ChartDataSource(this);
					streamTask = new IndexStreamTask(listener, source);
					streamThread = new Thread(streamTask);
					streamThread.start();
				}
			}
		}
	}

	@Override
	public final void onQuoteUpdate(Quote quote) {
		// Posts the quote so QuoteRunnable updates the adapter on the handler's thread.
		handler.post(new QuoteRunnable(this,quote));
	}

	@Override
	public final void onImageLoaded(BitmapDrawable drawable) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		// Every group but the last requests a 400 by 105 dp chart for its code, and the last group
		// opens the disclaimer dialog; with 5 groups, positions 0 to 3 chart and 4 opens the
		// dialog. Returning false leaves expand and collapse to the list.
		if (groupPosition < localIndexAdapter.getGroupCount() - 1) {
			OrderSender.getInstance().requestChart(localIndexAdapter.getGroupCode(groupPosition), "tc",
					ConnectionUtil.dpToPx(this, 400.0F), ConnectionUtil.dpToPx(this, 105.0F));
		} else {
			Context ctx = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			if (ctx != null) {
				new DisclaimerDialog(ctx, (byte) 0).show();
			}
		}
		return false;
	}

	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String stockCode) {
		// Page JavaScript calls this off the UI thread; the code is stored before posting, so it
		// is already in the registry when the tab switch runs.
		ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", stockCode);
		uiHandler.post(new ShowQuoteTabRunnable(this));
	}

	@Override
	@JavascriptInterface
	public void playVideo(String url) {
	}

	@Override
	@JavascriptInterface
	public void showDisclaimer() {
		// Posted through uiHandler so the dialog is built on the UI thread.
		uiHandler.post(new DisclaimerRunnable(this));
	}

	@Override
	public final void onIndex(MarketData data) {
		
		// Index data is handed to RefreshIndicesTask on the handler's thread.
		handler.post(new RefreshIndicesTask(this, data));
	}

	@Override
	@JavascriptInterface
	public void relogin() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only clicks on the world list count; for example, with 10 rows only position 9 opens the
		// dialog.
		if (parent.equals(worldListView)) {
			// the last row is the disclaimer row
			if (position >= (worldIndexAdapter.getCount() - 1)) {
				Context ctx = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
				if (ctx != null) {
					new DisclaimerDialog(ctx, (byte) 0).show();
				}
			}
		}
	}	
}
