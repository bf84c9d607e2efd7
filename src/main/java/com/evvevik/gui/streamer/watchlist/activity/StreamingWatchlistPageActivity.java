/*
 * Shows the user's watchlists and the stocks of one chosen watchlist in two tabs, and streams
 * market data into the stock rows. onResume takes a request id and registers this activity under
 * it for price, name, quote, status and depth callbacks, then asks PortfolioRequests for the
 * watchlists. Fetched lists go to loader threads built on the fetchers. showWatchlists and
 * showStocks rebuild the tables on the UI thread. Stream callbacks post update tasks to the
 * handler, matched against the shared stockIndex, stockCodes and quotes state. onPause
 * unsubscribes, removes every listener, and releases the id before the next resume takes a new
 * one.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.market.exception.DataException;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.listener.QuoteListener;
import com.evvevik.data.listener.StatusListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.data.listener.l2Listener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.data.manager.InstrumentManager;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.data.streaming.response.StockQuote;
import com.evvevik.core.model.message.StatusResponse;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.data.model.Instrument;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.streamer.watchlist.dialog.CreateWatchlistDialog;
import com.evvevik.gui.streamer.watchlist.dialog.WatchlistPickerDialog;
import com.evvevik.gui.streamer.watchlist.fetcher.StocksFetcher;
import com.evvevik.gui.streamer.watchlist.fetcher.WatchlistsFetcher;
import com.evvevik.gui.streamer.watchlist.loader.StocksLoader;
import com.evvevik.gui.streamer.watchlist.loader.WatchlistsLoader;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.listener.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object receives clicks, radio and tab changes, portfolio results and every market-data
 * callback, so the row maps below are shared by the UI code and the stream handlers.
 */
public class StreamingWatchlistPageActivity extends MTActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener,
		PriceListener, StockNameListener, l2Listener, QuoteListener, StatusListener, PortfolioListener,
		CallbackListener {
	/**
	 * In this mode the stocks tab gets toolbar set 11 and every row's delete toggle is hidden.
	 */
	private static final short WATCHLIST_TAB_MODE = 1;
	/**
	 * In this mode the stocks tab gets toolbar set 12 and filled rows show their delete toggle;
	 * onClick id 103 flips between the two modes.
	 */
	private static final short STOCKS_TAB_MODE = 2;

	/**
	 * TabHost tags; every comparison against them is case-insensitive.
	 */
	private static final String WATCHLISTS_TAB_TAG = "watchlists_name";

	/**
	 * Tag of the tab listing the stocks of currentWatchlist.
	 */
	private static final String STOCKS_TAB_TAG = "specify_watchlist";

	/**
	 * Found by id 100 in the toolbar that refreshData builds, so it stays null until then; callers
	 * check it first.
	 */
	private TextView titleView;

	/* Button Menu */
	private Button menuButton;

	/* widgets */
	private RadioGroup subMenuGroup;

	/**
	 * Read from the intent's "parent_tab" extra in loadData and used to reach the outer tab bar
	 * and toolbar.
	 */
	private ParentTab parentTab;

	private TabHost tabHost;

	/**
	 * Outer host, switched directly when a sub-menu target has no tab button of its own.
	 */
	private TabHost parentTabHost;

	/**
	 * Created in setupViews; onResume uses it to build the sub-menu radio group.
	 */
	private KeypadView radioHelper;

	/* Watchlists tab */
	private TableLayout watchlistsTable;

	/**
	 * Handed to each WatchlistsLoader started from onListFetched.
	 */
	private WatchlistsFetcher watchlistsFetcher;

	/* Stocks tab */
	TableLayout stocksTable;

	/**
	 * Trailing row appended after the last list row by whichever show method ran last; a click on
	 * it opens the disclaimer dialog. Row loops skip the last child because of it.
	 */
	private View addRow;

	/**
	 * Handed to each StocksLoader started from loadStocks.
	 */
	private StocksFetcher stocksFetcher;

	/* Edit Mode */
	private boolean editMode;

	// toolbar mode of the stocks tab, shared by all instances
	private static short tabMode = 1;

	/**
	 * Whether stock rows show their second, detail line; persisted under
	 * SPECIFY_WATCHLIST_SHOW_DETAIL.
	 */
	private boolean showDetail;

	/**
	 * Holding id to row position, filled by showWatchlists and emptied only in onResume.
	 */
	private HashMap<Integer, Integer> watchlistIndex;

	/**
	 * Stock code to slot index in currentWatchlist. Every slot with code 0 shares key 0, so the
	 * last empty slot wins. Stream callbacks treat an empty map as "no stock rows shown".
	 */
	HashMap<Integer, Integer> stockIndex;

	/**
	 * Instrument list read on each resume; getStockName searches it for display names.
	 */
	private ArrayList<Instrument> symbolNames;

	/**
	 * The non-zero codes of the shown watchlist in slot order, used for the list subscribe and
	 * unsubscribe calls.
	 */
	ArrayList<Integer> stockCodes;

	/**
	 * Latest StockQuote per stock code from onQuote; onStockNameUpdated requests a previous close
	 * only for codes missing here.
	 */
	HashMap<Integer, StockQuote> quotes;

	/**
	 * Watchlist shown in the stocks tab, or null once the user goes back to the watchlist list.
	 */
	private HoldingSet currentWatchlist;

	/**
	 * Slots drawn by showStocks, empty ones included; addStockToWatchlist appends only while this
	 * is below 20.
	 */
	private int stockCount;

	/**
	 * Index of the first slot whose code is 0, or -1 when no slot is empty.
	 */
	private int emptySlot;

	/**
	 * -1 means no id is held; onResume takes one and onPause releases it and resets it to -1.
	 */
	private byte requestId = -1;

	ProgressDialog progressDialog;

	private Handler handler = null;

	/**
	 * Passes 102 to MTActivity, the same value onResume registers and closePage unregisters in
	 * ActivityRegistry.
	 */
	public StreamingWatchlistPageActivity() {
		super((short) 102);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_watchlist_page);
		super.onCreate(savedInstanceState);
		// The no-argument Handler binds to the thread running onCreate, so tasks posted from
		// stream callbacks run on the UI thread.
		handler = new Handler();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// The same id given to the constructor; closePage unregisters with it.
		ActivityRegistry.getInstance().register(Short.valueOf((short) 102), this);
		// Header texts are set only when the stock-watch permission is present, since only that
		// layout is kept.
		onLanguageApplied();

		// The sub-menu is rebuilt from these four item ids on every resume.
		Short[] m_subItemList = { 28, 29, 30, 32 };
		subMenuGroup = radioHelper.createMenu(m_subItemList);
		subMenuGroup.setOnCheckedChangeListener(this);

		// The listener is detached while the check is cleared; otherwise clearCheck would call
		// onCheckedChanged and jump to another tab.
		if (subMenuGroup != null && subMenuGroup.getChildCount() > 0) {
			subMenuGroup.setOnCheckedChangeListener(null);
			subMenuGroup.clearCheck();
			subMenuGroup.setOnCheckedChangeListener(this);
		}

		symbolNames = InstrumentManager.getInstance().getInstruments();

		// Cached row state is emptied so stream callbacks arriving before the list is rebuilt find
		// no match; onPrice ignores updates while stockIndex is empty.
		if (watchlistIndex != null) {
			watchlistIndex.clear();
		}

		if (stockIndex != null) {
			stockIndex.clear();
		}

		if (stockCodes != null) {
			stockCodes.clear();
		}

		if (quotes != null) {
			quotes.clear();
		}

		super.onResume();

		Session.getInstance();
		// Without MT_STOCK_WATCH no subscription is made and the content is replaced by a local
		// web page.
		if (Session.getPermissions().contains("MT_STOCK_WATCH")) {
			// An id kept from before is reused; a new one is taken only after onPause reset it to
			// -1.
			if (requestId == -1)
				requestId = RequestIdProvider.getInstance().nextId();

			// All five listeners share requestId, so onPause can remove each of them by that one
			// id.
			DataSubscriptionManager.getInstance().addPriceListener(requestId, (PriceListener) this);

			DataSubscriptionManager.getInstance().addStockNameListener(requestId, (StockNameListener) this);

			DataSubscriptionManager.getInstance().addQuoteListener(requestId, (QuoteListener) this);

			DataSubscriptionManager.getInstance().subscribe(requestId, (StatusListener) this);

			DataSubscriptionManager.getInstance().addL2Listener(requestId, (l2Listener) this);

			// Dismissed by showWatchlists once the rows are built.
			showProgress();

			// If this call actually changes the tab, onTabChanged also runs and requests the
			// watchlists a second time.
			if (tabHost != null) {
				tabHost.setCurrentTabByTag(WATCHLISTS_TAB_TAG);
				PortfolioRequests.getInstance();
				PortfolioRequests.loadWatchlists(this);
			}
		} else {
			// The fallback page loads a bundled HTML asset chosen by language.
			LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflate.inflate(R.layout.no_permission_page, null);
			WebView webview = (WebView) contentView.findViewById(R.id.no_permission_web_view);
			webview.setBackgroundColor(Color.parseColor("#141B27"));
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLightTouchEnabled(true);
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.getSettings().setNeedInitialFocus(true);
			webview.setOnTouchListener(new WebPageTouchListener(this));
			webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webview.getSettings().setBuiltInZoomControls(false);
			webview.setInitialScale(100);
			setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Stored language 1 and 2 pick their own asset; any other value, the default 0
			// included, loads the _en page.
			short lang = (short) PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
					PreferenceKeys.LANGUAGE_KEY, 0);
			switch (lang) {
			case 1:
				webview.loadUrl("file:///android_asset/no_permission_tc.html");
				break;

			case 2:
				webview.loadUrl("file:///android_asset/no_permission_sc.html");
				break;

			default:
				webview.loadUrl("file:///android_asset/no_permission_en.html");
				break;
			}
		}
	}

	@Override
	public void onPause() {
		// This must run before release below, because the unsubscribe calls still use requestId.
		unsubscribeStocks();

		DataSubscriptionManager.getInstance().removePriceListener(requestId);

		DataSubscriptionManager.getInstance().removeStockNameListener(requestId);

		DataSubscriptionManager.getInstance().removeQuoteListener(requestId);

		DataSubscriptionManager.getInstance().removeStatusListener(requestId);

		DataSubscriptionManager.getInstance().removeL2Listener(requestId);

		RequestIdProvider.getInstance().release(requestId);

		// Forces onResume to take a fresh id next time.
		requestId = -1;

		editMode = false;

		// tabMode is static, so resetting it here keeps a later instance from starting in the
		// stocks mode.
		tabMode = 1;

		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 102));

		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == this.subMenuGroup) {
			this.getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);

			parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5))
					.performClick();
			if (!FlagChecker.hasOwnTabButton((short) 5)) {
				parentTabHost.setCurrentTabByTag("streaming_market_information");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// View id 102: on the stocks tab this returns to the watchlist list and drops every stock
		// subscription; on the list tab it only moves focus to the tab button of flag 3.
		if (v.getId() == 102) {
			if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				if (FlagChecker.hasOwnTabButton((short) 3)) {
					// ownTabButtonPosition is one-based, hence the -1 for getChildAt.
					parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.ownTabButtonPosition - 1).requestFocus();
				}
			} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				tabHost.setCurrentTabByTag(WATCHLISTS_TAB_TAG);
				if (titleView != null) {
					titleView.setText(R.string.watchlist_title);
					currentWatchlist = null;
				}

				unsubscribeStocks();

			}
		} else if (v.getId() == 101) {
			if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				try {
					new CreateWatchlistDialog(this, this).show();
				} catch (Exception e) {
				}

			} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				try {
					new WatchlistPickerDialog(this, this).show();
				} catch (Exception e) {
				}
			}
		} else if (v.getId() == 103) {
			if (editMode) {
				editMode = false;
			} else {
				editMode = true;
			}

			if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				updateRowButtons(watchlistsTable);
				setRowClickListeners(watchlistsTable);
			} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				// Entering edit mode stops all stock subscriptions, so stream updates do not
				// redraw rows while they are being edited. Leaving it subscribes them again.
				if (!editMode) {
					// For each code, removeStock issues that code's quote, depth and trade
					// subscriptions, and then the whole list is subscribed under requestId.
					if (stockCodes != null && !stockCodes.isEmpty()) {
						for (Integer code : stockCodes) {
							removeStock(code);
						}
						try {
							MarketDataRequests.subscribeStockList(requestId, stockCodes,
									(Byte) ContextRegistry.getInstance().get("LANGUAGE"));
						} catch (DataException e) {
						} catch (Exception e) {
						}
					}
				} else {
					unsubscribeStocks();
				}

				// The mode flip must come before loadTabLayout so the toolbar set matches: 11 for
				// watchlist mode, 12 for stocks mode.
				if (tabMode == WATCHLIST_TAB_MODE) {
					tabMode = STOCKS_TAB_MODE;
				} else if (tabMode == STOCKS_TAB_MODE) {
					tabMode = WATCHLIST_TAB_MODE;
				}

				loadTabLayout(STOCKS_TAB_TAG);

				updateRowButtons(stocksTable);
				setRowClickListeners(stocksTable);
			}
		} else if (v.getId() == 106) {
			if (showDetail) {
				showDetail = false;
			} else {
				showDetail = true;
			}

			updateDetailRowVisibility();

			boolean showMatchingDetails = showDetail;

			// More than one child means at least one stock row besides the trailing row, which the
			// loop stops before because it has no detail_row.
			if (stocksTable != null && stocksTable.getChildCount() > 1) {
				for (int i = 0; i < stocksTable.getChildCount() - 1; i++) {
					TableRow row = (TableRow) stocksTable.getChildAt(i).findViewById(R.id.detail_row);
					if ((!showMatchingDetails) && (row.getVisibility() == View.VISIBLE)) {
						row.setVisibility(View.GONE);
					} else if (showMatchingDetails && (row.getVisibility() == View.GONE)) {
						row.setVisibility(View.VISIBLE);
					}
				}

			}
			PreferenceStore.putBoolean(this, PreferenceKeys.PREFS_NAME, "SPECIFY_WATCHLIST_SHOW_DETAIL",
					showDetail);

		} else if (v.equals(menuButton) || v.equals(addRow)) {
			// menu button or trailing row has been pressed
			Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			// The dialog needs the outer tab activity's context from ContextRegistry; with none
			// stored, the click does nothing.
			if (context != null) {
				try {
					new DisclaimerDialog(context).show();
				} catch (Exception e) {
				}

			}
		} else if (v.getId() == R.id.delete_toggle_button) {
			// The toggle sits in the same container as its delete button. Each tap slides that
			// button in or out with matching animations, and the toggle itself stays visible.
			View rowView = (View) v.getParent();
			Button b = (Button) rowView.findViewById(R.id.delete_button);

			if (b.getVisibility() == View.VISIBLE) {
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.toggle_rotate_out));
				b.startAnimation(AnimationUtils.loadAnimation(this, R.anim.delete_slide_out));
				b.setVisibility(View.GONE);
			} else if (b.getVisibility() == View.GONE) {
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.toggle_rotate_in));
				b.startAnimation(AnimationUtils.loadAnimation(this, R.anim.delete_slide_in));
				b.setVisibility(View.VISIBLE);
			}

			v.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.delete_button) {
			// The delete button's grandparent is the row content, which holds the name field whose
			// tag identifies the item.
			View tRow = (View) v.getParent().getParent();

			if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				TextView nameField = (TextView) tRow.findViewById(R.id.watchlist_name);

				// The name tag holds the holding id set in showWatchlists; rows without it are not
				// deleted.
				if (nameField.getTag() != null) {
					int holdingId = (Integer) nameField.getTag();

					// a deleted default watchlist is no longer the default
					if (PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
							Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1) == holdingId) {
						PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME,
								Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1);
					}

					PortfolioRequests.getInstance();
					PortfolioRequests.deleteWatchlist(this, holdingId);
				}
			} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				// For a stock, deleting sets its slot code to 0 instead of removing the slot, and
				// the changed watchlist is sent back to the service.
				TextView nameField = (TextView) tRow.findViewById(R.id.stock_name);

				if (currentWatchlist != null) {
					try {
						// Example: positions {0:11, 1:0, 2:22}, deleting code 22 gives
						// stockIndex.get(22) = 2, then setPosition(2, 0). A name with no tag
						// yields null, and the unboxing throws into the empty catch, so nothing is
						// sent.
						int index = stockIndex.get(nameField.getTag());
						currentWatchlist.setPosition(index, 0);

						PortfolioRequests.getInstance();
						PortfolioRequests.updatePortfolio(this, currentWatchlist);
					} catch (Exception e) {
					}
				}
			}

		} else if (v.getParent() == watchlistsTable) {
			showProgress();
			tabHost.setCurrentTabByTag(STOCKS_TAB_TAG);

			try {
				TextView idText = (TextView) v.findViewById(R.id.watchlist_name);
				PortfolioRequests.getInstance();
				PortfolioRequests.requestPortfolio(this, (Integer) idText.getTag());

				if (titleView != null) {
					titleView.setText(idText.getText());
				}
			} catch (Exception e) {
			}
		} else if (v != null && v.getParent() != null && v.getParent().getParent() != null
				&& v.getParent().getParent() == stocksTable) {

			TextView codeField = (TextView) v.findViewById(R.id.stock_name);

			try {

				// matches names that consist of digits only
				Pattern pattern = Pattern.compile("\\d+");
				// matches() needs the whole text to be digits, so "00005" matches and "ABC1" does
				// not.
				Matcher m = pattern.matcher(codeField.getText());

				// The content view's tag is the slot's stock code. A code from 1 to 999999 is
				// stored formatted and opens tab 2. Otherwise a non-empty, non-numeric name opens
				// tab 5, but only when that flag has its own button. An empty slot, code 0 with an
				// empty name, does nothing.
				if (v.getTag() != null && (Integer) v.getTag() != 0 && (Integer) v.getTag() < 1000000) {
					ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", NumberFormatter.formatInt(1, (Integer) v.getTag()));
					parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2))
							.performClick();
				} else if (!m.matches() && !"".equalsIgnoreCase(codeField.getText().toString())
						&& FlagChecker.hasOwnTabButton((short) 5)) {
					parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5))
							.performClick();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected final void setupViews() {

		View includeLayout = (View) this.findViewById(R.id.sub_menu_layout);
		radioHelper = new KeypadView(this, includeLayout);

		// set up the TabHost
		tabHost = (TabHost) findViewById(R.id.watchlist_tab_host);
		// A TabHost found by id must have setup called before tabs are added to it.
		tabHost.setup();

		// Tabs are added only when none exist, so a second call does not duplicate them.
		if (tabHost != null && tabHost.getTabWidget().getChildCount() == 0) {
			TabHost.TabSpec spec1 = tabHost.newTabSpec(WATCHLISTS_TAB_TAG);
			spec1.setContent(R.id.watchlists_name_tab);
			spec1.setIndicator("Watchlist Name");
			tabHost.addTab(spec1);

			TabHost.TabSpec spec2 = tabHost.newTabSpec(STOCKS_TAB_TAG);
			spec2.setContent(R.id.specify_watchlist_tab);
			spec2.setIndicator("Specify Watchlist");
			tabHost.addTab(spec2);

			tabHost.setOnTabChangedListener(this);
		}

		editMode = false;

		// watchlist components
		watchlistsTable = (TableLayout) findViewById(R.id.watchlists_table);

		watchlistsFetcher = new WatchlistsFetcher(this);

		// stock components
		stocksTable = (TableLayout) findViewById(R.id.stocks_table);

		stocksFetcher = new StocksFetcher(this);

		this.showDetail = PreferenceStore.getBoolean(this, PreferenceKeys.PREFS_NAME,
				"SPECIFY_WATCHLIST_SHOW_DETAIL", false);

		// The collections exist only from here on; the null checks elsewhere cover calls made
		// before this runs.
		watchlistIndex = new HashMap<Integer, Integer>();
		stockIndex = new HashMap<Integer, Integer>();
		stockCodes = new ArrayList<Integer>();
		quotes = new HashMap<Integer, StockQuote>();

		stockCount = 0;
		emptySlot = -1;
	}

	@Override
	protected final void loadData() {
		// receive the parent tab from the intent
		parentTab = (ParentTab) this.getIntent().getSerializableExtra("parent_tab");
		parentTabHost = parentTab.getTabActivity().getTabHost();

		Session.getInstance();
		// The teletext view is shown only with MT_TELETEXT permission.
		if (!Session.getPermissions().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.GONE);
		} else {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void refreshData() {
		View toolbarLayout = parentTab.getToolbarView();
		// remove the existing toolbar buttons

		ViewUtils.release(toolbarLayout);
		System.gc();

		toolbarLayout = ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarLayout, (short) 9, this);

		titleView = (TextView) toolbarLayout.findViewById(100);
		titleView.setTextColor(Color.WHITE);
	}

	/**
	 * Other tag values build nothing; the stocks tab also builds nothing if tabMode is outside 1
	 * and 2.
	 */
	private void loadTabLayout(String tabTag) {
		View toolbarLayout = parentTab.getToolbarView();
		if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabTag)) {
			ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarLayout, (short) 10, this);
		} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabTag)) {
			if (tabMode == WATCHLIST_TAB_MODE) {
				ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarLayout, (short) 11, this);
			} else if (tabMode == STOCKS_TAB_MODE) {
				ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarLayout, (short) 12, this);
			}

		}
	}

	/**
	 * Keeps the header's detail line in step with showDetail.
	 */
	private void updateDetailRowVisibility() {
		TableLayout detailTable = (TableLayout) findViewById(R.id.stocks_header_table);
		TableRow detailRow = (TableRow) detailTable.findViewById(R.id.header_detail_row);

		if (showDetail) {
			detailRow.setVisibility(View.VISIBLE);
		} else {
			detailRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips each row's delete toggle and hides its delete button, skipping the trailing last
	 * child. A table holding only that row is left alone.
	 */
	private void updateRowButtons(TableLayout table) {
		if (table == null || table.getChildCount() <= 1) {
			return;
		}

		// the last child is the trailing row and is skipped
		for (int i = 0; i < table.getChildCount() - 1; i++) {
			View v = table.getChildAt(i);

			if (STOCKS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				// On the stocks tab only filled rows, tagged Byte 0 by showStocks, are touched;
				// empty slots tagged 1 keep their buttons hidden.
				if (v.getTag() != null && (Byte) v.getTag() == 0) {
					Button minusButton = (Button) v.findViewById(R.id.delete_toggle_button);
					minusButton.clearAnimation();

					if (minusButton.getVisibility() == View.VISIBLE) {
						minusButton.setVisibility(View.GONE);
					} else if (minusButton.getVisibility() == View.GONE) {
						minusButton.setVisibility(View.VISIBLE);
					}

					Button plusButton = (Button) v.findViewById(R.id.delete_button);
					plusButton.clearAnimation();

					if (plusButton.getVisibility() == View.VISIBLE) {
						plusButton.setVisibility(View.GONE);
					} else {
						plusButton.getVisibility();
					}
				} else if (v.getTag() != null) {
					v.getTag();
				}
			} else if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				Button minusButton = (Button) v.findViewById(R.id.delete_toggle_button);
				minusButton.clearAnimation();

				if (minusButton.getVisibility() == View.VISIBLE) {
					minusButton.setVisibility(View.GONE);
				} else if (minusButton.getVisibility() == View.GONE) {
					minusButton.setVisibility(View.VISIBLE);
				}

				Button plusButton = (Button) v.findViewById(R.id.delete_button);
				plusButton.clearAnimation();

				if (plusButton.getVisibility() == View.VISIBLE) {
					plusButton.setVisibility(View.GONE);
				} else {
					plusButton.getVisibility();
				}
			}
		}

	}

	/**
	 * In edit mode TableRow children lose their click listener, so a tap cannot open a watchlist
	 * while buttons are shown. Stock content views keep their own listener.
	 */
	private void setRowClickListeners(TableLayout table) {
		if (table == null || table.getChildCount() == 0) {
			return;
		}

		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);

			if (v instanceof TableRow) {
				TableRow row = (TableRow) table.getChildAt(i);

				if (editMode) {
					row.setOnClickListener(null);
				} else {
					row.setOnClickListener(this);
				}
			}
		}

	}

	/**
	 * Each call shows a new indeterminate, cancelable dialog on the parent activity and keeps only
	 * the latest in progressDialog.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getParent());
		}

		progressDialog = ProgressDialog.show(getParent(), null, getText(R.string.loading), true, true);
	}

	/**
	 * These header views belong to the permission layout, so they are set only when the permission
	 * check passes.
	 */
	@Override
	protected final void onLanguageApplied() {
		Session.getInstance();
		if (Session.getPermissions().contains("MT_STOCK_WATCH")) {
			((TextView) findViewById(R.id.header_stock_name)).setText(R.string.stock_name_header);
			((TextView) findViewById(R.id.header_last_price)).setText(R.string.last_price_header);
			((TextView) findViewById(R.id.header_change)).setText(R.string.change_header);

			((TextView) findViewById(R.id.header_bid)).setText(R.string.bid_header);
			((TextView) findViewById(R.id.header_ask)).setText(R.string.ask_header);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onTabChanged(String tabId) {
		tabMode = WATCHLIST_TAB_MODE;
		loadTabLayout(tabId);

		editMode = false;

		// Returning to the list reloads the watchlists and empties the stock table.
		if (WATCHLISTS_TAB_TAG.equalsIgnoreCase(tabId)) {
			PortfolioRequests.getInstance();
			PortfolioRequests.loadWatchlists(this);

			if (stocksTable != null) {
				stocksTable.removeAllViews();
			}
		} else if (STOCKS_TAB_TAG.equalsIgnoreCase(tabId)) {
			updateDetailRowVisibility();
		}
	}

	/**
	 * The table is always cleared, so a null or empty list leaves only the trailing row. Odd rows
	 * get #334053 and even rows #161E2D.
	 */
	public final void showWatchlists(ArrayList<HoldingSet> watchlists) {

		if (watchlistsTable != null) {
			watchlistsTable.removeAllViews();
			watchlistsTable.setStretchAllColumns(true);
		}

		if (watchlists != null && !watchlists.isEmpty()) {
			if (watchlistsTable != null) {
				watchlistsTable.removeAllViews();
				watchlistsTable.setStretchAllColumns(true);
			}

			LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			int row_count = 0;
			for (HoldingSet holdingSet : watchlists) {
				// Entries are only added here; old ids stay until onResume clears the map.
				watchlistIndex.put(holdingSet.getId(), row_count);

				TableRow row = new TableRow(this);

				if (row_count % 2 != 0) {
					row.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					row.setBackgroundColor(Color.parseColor("#161E2D"));
				}

				View contentView = inflate.inflate(R.layout.watchlist_row_container, null);

				View detailView = inflate.inflate(R.layout.watchlist_name_row, null);

				TextView watchlistName = (TextView) detailView.findViewById(R.id.watchlist_name);
				watchlistName.setTextColor(Color.parseColor("#FFFFFF"));

				try {
					watchlistName.setText(holdingSet.getName());
				} catch (Exception e) {
				}

				try {
					// The id tag is read by row taps and deletes; the whole set is kept on
					// detailView.
					watchlistName.setTag(Integer.valueOf(holdingSet.getId()));
				} catch (Exception e) {
				}

				try {
					detailView.setTag(holdingSet);
				} catch (Exception e) {
				}

				((RelativeLayout) contentView).addView(detailView);

				// The delete button and its toggle both start hidden and get shown by
				// updateRowButtons in edit mode.
				Button minusButton = (Button) contentView.findViewById(R.id.delete_button);
				minusButton.setOnClickListener(this);
				minusButton.bringToFront();
				minusButton.setVisibility(View.GONE);

				Button plusButton = (Button) contentView.findViewById(R.id.delete_toggle_button);
				plusButton.setOnClickListener(this);
				plusButton.bringToFront();
				plusButton.setVisibility(View.GONE);

				row.addView(contentView);
				row.setOnClickListener(this);

				watchlistsTable.addView(row);

				row_count++;
			}
		}

		// trailing row after the list
		addRow = LayoutInflater.from(this).inflate(R.layout.watchlist_add_row, null);
		// Its click opens the disclaimer dialog through the menu branch of onClick.
		addRow.setOnClickListener(this);
		watchlistsTable.addView(addRow);

		// Ends the loading dialog started in onResume or by showProgress.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onResultSaved(HoldingSet holdingSet) {
		PortfolioRequests.getInstance();
		PortfolioRequests.loadWatchlists(this);
	}

	@Override
	public final void onWatchlistSaved(HoldingSet holdingSet) {
		if (holdingSet != null) {
			currentWatchlist = holdingSet;
			loadStocks(holdingSet);
		}
	}

	@Override
	public final void onCountFetched(int result) {
		if (result == 0) {
			PortfolioRequests.getInstance();
			PortfolioRequests.loadWatchlists(this);
		}
	}

	@Override
	public final void onWatchlistFetched(HoldingSet holdingSet) {
		if (holdingSet != null) {
			currentWatchlist = holdingSet;
			loadStocks(holdingSet);
		} else {
			handler.post(new DismissDialogTask(this));
		}
	}

	@Override
	public final void onListFetched(ArrayList<HoldingSet> holdingSet) {
		// The sets are stored in HoldingsRegistry before the loader thread starts.
		HoldingsRegistry.getInstance().setHoldingSets(holdingSet);

		WatchlistsLoader loader = new WatchlistsLoader(holdingSet, watchlistsFetcher);
		new Thread(loader).start();
	}

	private void loadStocks(HoldingSet holdingSet) {
		// Loading runs on a new thread each call, off the UI thread.
		StocksLoader loader = new StocksLoader(holdingSet, stocksFetcher);
		new Thread(loader).start();
	}

	/**
	 * Resets all per-row state, then draws one row per slot. Example: positions [11, 0, 22, 0]
	 * give stockIndex {11:0, 0:3, 22:2}, stockCodes [11, 22], emptySlot 1 and stockCount 4.
	 */
	public final void showStocks(HoldingSet holdingSet) {
		if (stocksTable != null) {
			stocksTable.removeAllViews();
			stocksTable.setStretchAllColumns(true);
		}

		if (stockIndex != null) {
			stockIndex.clear();
		}
		if (stockCodes != null) {
			stockCodes.clear();
		}

		if (quotes != null) {
			quotes.clear();
		}

		stockCount = 0;
		emptySlot = -1;

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int row_count = 0;

		// Runs once for each slot index from 0 to getSize() - 1, so a size of 0 draws only the
		// trailing row.
		while (holdingSet.getSize() != 0 && holdingSet.getSize() > row_count) {
			TableRow row = new TableRow(this);

			stockIndex.put((Integer) holdingSet.getPositions().get(row_count), row_count);

			if (row_count % 2 != 0) {
				row.setBackgroundColor(Color.parseColor("#334053"));
			} else {
				row.setBackgroundColor(Color.parseColor("#161E2D"));
			}

			View contentView = inflate.inflate(R.layout.watchlist_row_container, null);

			View detailView = inflate.inflate(R.layout.watchlist_stock_row, null);

			TextView stockName = (TextView) detailView.findViewById(R.id.stock_name);
			TextView lastPrice = (TextView) detailView.findViewById(R.id.last_price);
			TextView change = (TextView) detailView.findViewById(R.id.change);
			TextView high = (TextView) detailView.findViewById(R.id.high);
			TextView low = (TextView) detailView.findViewById(R.id.low);

			TextView bidPrice = (TextView) detailView.findViewById(R.id.bid_price);
			TextView bidQty = (TextView) detailView.findViewById(R.id.bid_qty);
			TextView askPrice = (TextView) detailView.findViewById(R.id.ask_price);
			TextView askQty = (TextView) detailView.findViewById(R.id.ask_qty);

			// a code of 0 marks an empty slot
			if (((Integer) holdingSet.getPositions().get(row_count)) != 0) {
				// Only non-zero codes are collected, so the list subscription below never includes
				// an empty slot.
				stockCodes.add((Integer) holdingSet.getPositions().get(row_count));

				try {
					// The name tag holds the code that the delete branch of onClick looks up in
					// stockIndex.
					stockName.setText(getStockName((Integer) holdingSet.getPositions().get(row_count)));
					stockName.setTag(holdingSet.getPositions().get(row_count));
				} catch (NumberFormatException e) {
					stockName.setText("");
				} catch (Exception e) {
					stockName.setText("");
				}

				lastPrice.setText("");
				change.setText("");
				high.setText("");
				low.setText("");

				bidPrice.setText("");
				bidQty.setText("");
				askPrice.setText("");
				askQty.setText("");

				try {
					MarketDataRequests.getInstance();
					// Each filled slot gets its own quote subscription; a failure only leaves that
					// row without one.
					MarketDataRequests.subscribeQuote(requestId,
							(Integer) holdingSet.getPositions().get(row_count));
				} catch (DataException e) {
				} catch (Exception e) {
				}

				// Byte tags mark filled (0) or empty (1) rows for updateRowButtons.
				row.setTag(Byte.valueOf((byte) 0));
			} else {
				// Only the first empty slot is kept; addStockToWatchlist fills it before
				// appending.
				if (emptySlot == -1) {
					emptySlot = row_count;
				}

				stockName.setText("");
				lastPrice.setText("");
				change.setText("");
				high.setText("");
				low.setText("");

				bidPrice.setText("");
				bidQty.setText("");
				askPrice.setText("");
				askQty.setText("");

				row.setTag(Byte.valueOf((byte) 1));
			}

			TableRow detailRow = (TableRow) detailView.findViewById(R.id.detail_row);
			if (showDetail) {
				detailRow.setVisibility(View.VISIBLE);
			} else {
				detailRow.setVisibility(View.GONE);
			}

			((RelativeLayout) contentView).addView(detailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			Button minusButton = (Button) contentView.findViewById(R.id.delete_button);
			minusButton.setOnClickListener(this);
			minusButton.bringToFront();

			Button plusButton = (Button) contentView.findViewById(R.id.delete_toggle_button);
			plusButton.setOnClickListener(this);
			plusButton.bringToFront();

			// In stocks mode only filled rows show the delete toggle, matching what
			// updateRowButtons flips.
			if (tabMode == WATCHLIST_TAB_MODE) {
				minusButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
			} else if (tabMode == STOCKS_TAB_MODE) {
				minusButton.setVisibility(View.GONE);
				if (((Integer) holdingSet.getPositions().get(row_count)) != 0) {
					plusButton.setVisibility(View.VISIBLE);
				} else {
					plusButton.setVisibility(View.GONE);
				}
			}

			// The content view's tag carries the code used by onClick for navigation.
			contentView.setTag(holdingSet.getPositions().get(row_count));
			contentView.setOnClickListener(this);

			row.addView(contentView);

			stocksTable.addView(row);

			row_count++;
		}

		// trailing row after the list
		addRow = LayoutInflater.from(this).inflate(R.layout.watchlist_add_row, null);
		addRow.setOnClickListener(this);
		stocksTable.addView(addRow);

		// The count includes empty slots and is compared with the 20-slot limit.
		stockCount = row_count;

		try {
			MarketDataRequests.getInstance();

			// The whole code list is subscribed once, with the language value stored in
			// ContextRegistry.
			MarketDataRequests.subscribeStockList(requestId, stockCodes,

					(Byte) ContextRegistry.getInstance().get("LANGUAGE"));

		} catch (DataException e) {
		} catch (Exception e) {
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Searches the instrument list linearly and returns the first matching name. With no match,
	 * returns formatInt(1, code). Returns "" only when symbolNames is null.
	 */
	private String getStockName(int stockCode) throws Exception {
		String name = "";

		if (symbolNames != null) {
			for (Instrument symbolName : symbolNames) {
				if (symbolName.getCode() == stockCode) {
					name = symbolName.getName();
					return name;
				}
			}

			NumberFormatter.getInstance();

			name = NumberFormatter.formatInt(1, stockCode);
		}

		return name;
	}

	@Override
	public final void onPrice(PriceData priceData) {
		// Updates arrive while rows exist and are passed on only for codes present in stockIndex;
		// the row is changed on the UI thread.
		if (priceData != null && stockIndex != null && !stockIndex.isEmpty()) {
			try {
				if (stockIndex.containsKey(priceData.getStockCode())) {
					handler.post(new UpdateRowTask(this, priceData, this));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Asks for the previous close of a stock whose name arrived, until it is known, so its row can
	 * show the change.
	 */
	final void onStockNameUpdated(int stockCode) {
		// quotes is filled by onQuote, so a code that already has a quote is not requested again.
		if (quotes != null && !quotes.containsKey(stockCode)) {
			try {
				MarketDataRequests.requestPreviousClose(requestId, stockCode);
			} catch (DataException e) {
			}
		}
	}

	@Override
	public final void onVolumeData(BookResponse volumeData) {
		// Depth updates are not filtered by code here; any response is posted while stock rows
		// exist.
		if (volumeData != null && stockIndex != null && !stockIndex.isEmpty()) {
			try {
				handler.post(new UpdateVolumeTask(this, volumeData, this));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onStockName(StockNameResponse updateResponse) {
		// The name update is applied on the UI thread by UpdatePriceTask.
		if (updateResponse != null && stockIndex != null && !stockIndex.isEmpty() && stockCodes != null) {
			handler.post(new UpdatePriceTask(this, updateResponse));
		}
	}

	@Override
	public final void onStatusUpdate(StatusResponse responseEvent) {
		// A status event clears the rows only when at least one stock row exists besides the
		// trailing row.
		if (responseEvent != null && stocksTable != null && stocksTable.getChildCount() > 1) {
			handler.post(new ClearRowsTask(this));
		}
	}

	@Override
	public final void onQuote(StockQuote niiResponse) {
		// A newer quote replaces the older one for the same code; no row is redrawn here.
		if (niiResponse != null && quotes != null) {
			quotes.put(niiResponse.getStockCode(), niiResponse);
		}
	}

	/**
	 * Issues, for one code, the quote, both depth sides (true and false, level argument 1) and
	 * trade subscriptions. Each call has its own catch so one failure does not skip the rest.
	 */
	private void removeStock(int stockCode) {
		try {
			MarketDataRequests.getInstance();

			MarketDataRequests.subscribeQuote(requestId, stockCode);

		} catch (DataException e) {
		} catch (Exception e) {
		}

		try {
			MarketDataRequests.getInstance();
			MarketDataRequests.subscribeDepth(requestId, true, stockCode, (byte) 1);
		} catch (DataException e) {
		} catch (Exception e) {
		}

		try {
			MarketDataRequests.getInstance();
			MarketDataRequests.subscribeDepth(requestId, false, stockCode, (byte) 1);
		} catch (DataException e) {
		} catch (Exception e) {
		}

		try {
			MarketDataRequests.getInstance();
			MarketDataRequests.subscribeTrades(requestId, stockCode);
		} catch (DataException e) {
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the list unsubscribe, then per code both depth sides, trades and quote, each guarded
	 * alone. stockCodes is left intact, so leaving edit mode can subscribe the same codes again.
	 */
	private void unsubscribeStocks() {
		if (stockCodes != null && !stockCodes.isEmpty()) {
			try {
				MarketDataRequests.getInstance();

				MarketDataRequests.unsubscribeStockList(requestId, stockCodes,
						(Byte) ContextRegistry.getInstance().get("LANGUAGE"));

			} catch (DataException e) {
			} catch (Exception e) {
			}

			for (int code : stockCodes) {
				try {
					MarketDataRequests.getInstance();
					MarketDataRequests.unsubscribeDepth(requestId, true, code);
				} catch (DataException e) {
				} catch (Exception e) {
				}

				try {
					MarketDataRequests.getInstance();
					MarketDataRequests.unsubscribeDepth(requestId, false, code);
				} catch (DataException e) {
				} catch (Exception e) {
				}

				try {
					MarketDataRequests.getInstance();
					MarketDataRequests.unsubscribeTrades(requestId, code);
				} catch (DataException e) {
				} catch (Exception e) {
				}

				try {
					MarketDataRequests.getInstance();
					MarketDataRequests.unsubscribeQuote(requestId, code);
				} catch (DataException e) {
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends a new, unnamed-id set with the given name to the service; its result comes back
	 * through onResultSaved, which reloads the list.
	 */
	public final void addWatchlist(String watchlistName) {
		HoldingSet holdingSet = new HoldingSet();
		holdingSet.setName(watchlistName);

		try {
			PortfolioRequests.getInstance();
			PortfolioRequests.createPortfolio(this, holdingSet);
		} catch (Exception e) {
		}
	}

	/**
	 * Rejects a code already in the watchlist, then fills the first empty slot, and otherwise
	 * appends while there are fewer than 20 slots. With 20 slots and none empty, only the full
	 * toast is shown. Only the service is updated here; rows are redrawn when onWatchlistSaved
	 * reloads the stocks.
	 */
	public final void addStockToWatchlist(int stockCode) {
		if (currentWatchlist != null) {
			// positions is searched by value, so a code in any slot, filled or not, counts as a
			// duplicate.
			if (currentWatchlist.getPositions() != null
					&& currentWatchlist.getPositions().containsValue(stockCode)) {
				Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
				Toast.makeText(context, getText(R.string.stock_already_in_watchlist), Toast.LENGTH_SHORT).show();
			} else {
				// Example: slots [11, 0, 22] give emptySlot 1, so the new code goes into slot 1
				// and the count stays 3.
				if (emptySlot != -1) {
					currentWatchlist.setPosition(emptySlot, stockCode);
					PortfolioRequests.getInstance();
					PortfolioRequests.updatePortfolio(this, currentWatchlist);
				} else if ((stockCount < 20)) {
					if (currentWatchlist.getPositions() == null) {
						currentWatchlist.setPosition(currentWatchlist.getSize(), stockCode);

						PortfolioRequests.getInstance();
						PortfolioRequests.updatePortfolio(this, currentWatchlist);
					} else {
						currentWatchlist.setPosition(currentWatchlist.getSize(), stockCode);

						PortfolioRequests.getInstance();
						PortfolioRequests.updatePortfolio(this, currentWatchlist);
					}
				} else {
					// At 20 slots with none empty nothing is sent; only the toast is shown.
					Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
					Toast.makeText(context, getText(R.string.watchlist_full), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
