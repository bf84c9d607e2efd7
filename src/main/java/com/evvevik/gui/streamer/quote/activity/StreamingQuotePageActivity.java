/*
 * Shows one stock's streaming quote. A typed code from 1 to 99999 is first sent as a stock-name
 * request; on the answer, the page subscribes the stock's streams and, for an underlying, its
 * price and ticks. Feed and chart callbacks post runnables on handler, so views change only on the
 * main thread, and the static helpers below read the page's fields to fill and colour the views.
 * Every request carries requestId, which onResume takes and onPause releases after unsubscribing.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.chart.data.ChartData;
import com.evvevik.chart.listener.ChartListener;
import com.evvevik.chart.service.ChartManager;
import com.evvevik.core.model.message.DepthData;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.feed.model.NewsSummary;
import com.evvevik.data.feed.model.OrderSummary;
import com.evvevik.data.feed.model.PriceInfo;
import com.evvevik.data.feed.model.StreamUpdate;
import com.evvevik.data.listener.DepthListener;
import com.evvevik.data.listener.OrderSummaryListener;
import com.evvevik.data.listener.PriceInfoListener;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.data.listener.StreamUpdateListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.data.stock.Stock;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.streamer.quote.dialog.ChartDialog;
import com.evvevik.gui.streamer.quote.dialog.ChoiceDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.exception.DataException;
import com.evvevik.market.listener.BookListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.session.Session;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The streaming quote page (101): a stock code is searched by name on the price feed, then its
 * static data, price, best bid and ask, queues, depth, ticker and order summary stream in, with the
 * underlying of a derivative; the stock's chart opens the chart viewer. Other pages hand it a code
 * under CURRENT_WATCHING_STOCK_CODE (a text whose first five characters are the code), which the
 * page keeps as the stock it watches.
 */
public class StreamingQuotePageActivity extends MTActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnTouchListener, StockNameListener, SpreadInfoListener, PriceListener, PriceInfoListener, BookListener,
		DepthListener, StreamUpdateListener, OrderSummaryListener, ChartListener, ResponseListener, KeyboardListener,
		CallbackListener {

	/** The transaction log keeps this many trades. */
	private static final int LOG_SIZE = 20;

	/**
	 * Static, so it is shared by every instance of the page. search sets it; requestName,
	 * loadQuoteForStock and onPause dismiss it only while it is showing.
	 */
	static ProgressDialog progressDialog;

	ImageView flagView;
	ImageView stockIconView;
	ImageView chartImage;
	Button searchButton;
	EditText stockCodeEdit;
	TextView titleView;
	View optionsTable;
	/**
	 * Starts true, so clicks on the chart image open nothing until something sets it to false.
	 */
	boolean gestureDisabled = true;
	/**
	 * Atomic, so only the click that flips it from false posts the disclaimer dialog; later clicks
	 * do nothing until it is false again.
	 */
	final AtomicBoolean disclaimerShown = new AtomicBoolean(false);

	/**
	 * -1 while no stock is searched. search sets it to the typed code, and most feed callbacks
	 * drop data for any other code.
	 */
	int stockId = -1;
	/**
	 * -1 while no underlying is known; unsubscribeQuote skips codes of zero or less, so -1 is
	 * never unsubscribed.
	 */
	int underlyingId = -1;
	/**
	 * Holds the latest best-price update of either side; refreshPriceInfo copies it into bidInfo
	 * or askInfo, so both sides stay available for colouring.
	 */
	PriceInfo priceInfo;
	PriceInfo previousPriceInfo;
	PriceData quoteSnapshot;
	/**
	 * The underlying's price, shown by refreshPreviousPrice in the underlying row, kept apart from
	 * quoteSnapshot of the watched stock.
	 */
	PriceData previousQuoteSnapshot;
	DepthData bidSectorList;
	DepthData askSectorList;
	BookResponse brokerQueue;
	BookResponse sellBrokerQueue;
	NewsSummary newsSummary;
	OrderSummary orderSummary;
	AccountData stockInfo;
	/** Names of the stocks asked for; "" while the feed has not answered. */
	final ConcurrentHashMap<Integer, Stock> stockNames = new ConcurrentHashMap<Integer, Stock>();
	TabHost quoteTabHost;

	private ParentTab parentTab;
	private Handler handler;
	/**
	 * -1 means no id is held; onResume takes one, and onPause hands it back and resets this field.
	 */
	private byte requestId = -1;
	private Button addButton;
	private PriceInfo bidInfo;
	private PriceInfo askInfo;

	public StreamingQuotePageActivity() {
		super((short) 101);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_quote_page);
		super.onCreate(savedInstanceState);
		// Created on the main thread, so every runnable the feed callbacks post runs there and may
		// touch views.
		handler = new Handler();
	}

	@Override
	public void onResume() {
		ActivityRegistry.getInstance().register(Short.valueOf((short) 101), this);

		// A new id is taken only after onPause has reset the field; an onResume without a pause in
		// between keeps the id already registered.
		if (requestId == -1) {
			requestId = RequestIdProvider.getInstance().nextId();
		}
		// Listeners are registered under requestId before any stock is searched, so answers to
		// this page's requests reach it.
		DataSubscriptionManager.getInstance().addListener(requestId, this);
		ChartManager.getInstance().subscribe(requestId, this);

		// Holdings are fetched ahead when none are loaded, so the portfolio choice dialog can tell
		// whether any exist.
		if (HoldingsRegistry.getInstance().getHoldings() == null) {
			HoldingsRegistry.getInstance().refresh();
		}

		super.onResume();

		// the stock another page chose, or the one this page watched: searched again, so that its
		// data streams in anew
		Object code = ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
		if (code != null) {
			// Posted rather than run here, so both run after onResume returns, in the order
			// posted.
			handler.post(new SubstringTextSetter(this, (String) code));
			handler.post(new ButtonClickRunnable(this));
		}
	}

	@Override
	public void onPause() {
		// Streams are stopped before requestId is released, since each unsubscribe carries that
		// id.
		unsubscribeQuote(stockId);
		unsubscribeQuote(underlyingId);

		DataSubscriptionManager.getInstance().removeListener(requestId);
		ChartManager.getInstance().unsubscribe(requestId);
		RequestIdProvider.getInstance().release(requestId);
		// Reset so that the next onResume takes a fresh id.
		requestId = -1;

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		KeyboardAttacher.getInstance().hide();

		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 101));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Back never leaves the page: it opens the logout dialog on the parent and is
				// consumed. Any failure to show the dialog is ignored, and other keys return
				// false.
				new LogoutDialog(getParent()).show();
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	@Override
	protected final void setupViews() {
		stockCodeEdit = (EditText) findViewById(R.id.quote_stock_code_input);
		stockCodeEdit.setOnKeyListener(this);
		stockCodeEdit.setOnTouchListener(this);
		searchButton = (Button) findViewById(R.id.quote_search_button);
		searchButton.setOnClickListener(this);

		stockIconView = (ImageView) findViewById(R.id.quote_stock_icon);
		flagView = (ImageView) findViewById(R.id.quote_flag);
		chartImage = (ImageView) findViewById(R.id.quote_chart);
		chartImage.setOnClickListener(this);
		optionsTable = findViewById(R.id.quote_options_table);
		findViewById(R.id.quote_disclaimer).setOnClickListener(this);

		quoteTabHost = (TabHost) findViewById(R.id.quote_tab_host);
		quoteTabHost.setup();
		// Tabs are added only while the widget has none, so setting the views up again does not
		// duplicate them.
		if (quoteTabHost.getTabWidget().getChildCount() == 0) {
			TabHost.TabSpec basicQuote = quoteTabHost.newTabSpec("basic_quote");
			basicQuote.setContent(R.id.quote_basic_tab);
			basicQuote.setIndicator(getText(R.string.quote_basic_tab));
			quoteTabHost.addTab(basicQuote);

			TabHost.TabSpec transactionLog = quoteTabHost.newTabSpec("transaction_log");
			transactionLog.setContent(R.id.quote_transaction_tab);
			transactionLog.setIndicator(getText(R.string.quote_transaction_tab));
			quoteTabHost.addTab(transactionLog);
		}

		optionsTable.setVisibility(View.GONE);
	}

	@Override
	protected final void onLanguageApplied() {
		if (searchButton != null) {
			searchButton.setText(R.string.search);
		}
	}

	@Override
	protected final void loadData() {
		// refreshData builds the toolbar on this parent tab, so loadData must have run before it.
		parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");

		// The teletext view shows when the session holds either permission.
		if (Session.getPermissions().contains("MT_TELETEXT") || Session.getPermissions().contains("MT_SNAPSHOT_I")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected final void refreshData() {
		View toolbarView = parentTab.getToolbarView();
		// The old toolbar's views are released before new buttons are built into the same view.
		ViewUtils.release(toolbarView);
		System.gc();

		toolbarView = ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarView, (short) 2, this);
		titleView = (TextView) toolbarView.findViewById(100);
		// The button found here under id 101 is the one onClick treats as the add-to-portfolio
		// button; updateQuoteButtons enables it only once stockInfo is set.
		addButton = (Button) toolbarView.findViewById(101);
		updateQuoteButtons();
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			search();
		} else if (v == chartImage) {
			if (!gestureDisabled) {
				// The chart viewer receives the watched code in its formatted text form.
				new ChartDialog(this, new ChartDataSource(this), NumberFormatter.formatInt(1, stockId), false).show();
			}
		} else if (v.getId() == R.id.quote_disclaimer) {
			if (disclaimerShown.compareAndSet(false, true)) {
				handler.post(new ShowDialogRunnable(this));
			}
		} else if (v.getId() == 101) {
			// add the stock to a portfolio
			if (stockInfo == null) {
				// Without static data the stock cannot be added, so a toast is shown instead of
				// the dialog.
				handler.post(new ShowFirstToastRunnable(this));
			} else {
				ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
				// The dialog is told whether any holding set exists; a null or empty list counts
				// as none.
				new ChoiceDialog(this, this, holdings != null && !holdings.isEmpty(), stockId).show();
			}
		}
	}

	/** Asks the feed for the name of the code typed; QuoteTextRunnable goes on when it arrives. */
	private void search() {
		KeyboardAttacher.getInstance().hide();
		int code;
		try {
			// A blank or non-numeric entry becomes 0 and is rejected by the range check below.
			code = Integer.parseInt(stockCodeEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			code = 0;
		}
		// Only codes 1 to 99999 go on. For example, 0, -5 or 100000 show a toast and leave the
		// current stock and its streams untouched.
		if (code <= 0 || code > 99999) {
			handler.post(new ShowSecondToastRunnable(this));
			return;
		}

		// The old stock and underlying are unsubscribed before stockId is overwritten, while their
		// codes are still known.
		unsubscribeQuote(stockId);
		unsubscribeQuote(underlyingId);
		clearQuoteFields();
		clearAllViews();
		// Set before the request goes out, so callbacks for the new code pass the stockId checks.
		stockId = code;
		ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", NumberFormatter.formatInt(1, code));

		// A cancelable dialog on the parent; it stays until loadQuoteForStock, a failed name
		// request or onPause dismisses it.
		progressDialog = ProgressDialog.show(getParent(), null, getText(R.string.loading), true, true);
		requestName(code);
	}

	private void requestName(int code) {
		ArrayList<Integer> codes = new ArrayList<Integer>();
		codes.add(Integer.valueOf(code));
		try {
			// On failure the waiting dialog is dismissed and a toast is posted, since no name
			// answer will come.
			MarketDataRequests.requestStockNames(requestId, codes, language());
		} catch (DataException e) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			handler.post(new ShowThirdToastRunnable(this));
		}
	}

	private static byte language() {
		Object language = ContextRegistry.getInstance().get("LANGUAGE");
		// Defaults to 1 when no language is stored; any stored value must be a Byte, or the cast
		// throws.
		return language == null ? 1 : ((Byte) language).byteValue();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v == stockCodeEdit && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			// Enter in the code field takes the same path as a click on search; returning false
			// lets the field handle the key as well.
			searchButton.performClick();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == stockCodeEdit) {
			// Every touch clears the typed code.
			stockCodeEdit.setText("");
			int inputType = stockCodeEdit.getInputType();
			// Input type is TYPE_NULL only while the field handles the touch, so the cursor moves
			// without the system soft keyboard; the type is then restored, and the page's own
			// keyboard is shown.
			stockCodeEdit.setInputType(InputType.TYPE_NULL);
			stockCodeEdit.onTouchEvent(event);
			stockCodeEdit.setInputType(inputType);
			KeyboardAttacher.getInstance().show(this, this, stockCodeEdit, (short) 2);
			// Returning true keeps the field from handling the same touch a second time.
			return true;
		}
		return false;
	}

	@Override
	public final void onKeyPressed(View target, byte key) {
		// Key 15 from the page's own keyboard starts a search, as Enter does in onKey.
		if (target == stockCodeEdit && key == 15) {
			searchButton.performClick();
		}
	}

	// feed callbacks, on the feed's reader thread

	@Override
	public final void onStockName(final StockNameResponse response) {
		// on the main thread, so a name never lands before StockUpdateRunnable marks the underlying
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every name in the answer is cached first, replacing any empty placeholder that
				// showStockName put in.
				for (Map.Entry<Integer, String> name : response.getNames().entrySet()) {
					stockNames.put(name.getKey(), new Stock(name.getValue()));
				}
				// An answer matching the watched stock continues the search. One matching the
				// underlying, with a name present, starts the underlying's quote and tick streams.
				if (response.getRequestId() == stockId) {
					new QuoteTextRunnable(StreamingQuotePageActivity.this, response).run();
				} else if (response.getRequestId() == underlyingId && response.getStockName(underlyingId) != null) {
					loadQuoteForStock(StreamingQuotePageActivity.this, underlyingId);
				}
			}
		});
	}

	@Override
	public final void onSpreadInfo(AccountData data) {
		// Static data for other codes is dropped; onPrice and onPriceInfo below post every update
		// without a code check.
		if (data.getStockCode() == stockId) {
			handler.post(new StockUpdateRunnable(this, data));
		}
	}

	@Override
	public final void onPrice(PriceData data) {
		handler.post(new QuoteResultRunnable(this, data));
	}

	@Override
	public final void onPriceInfo(PriceInfo info) {
		handler.post(new QuoteRecordRunnable(this, info));
	}

	@Override
	public final void onBook(BookResponse book) {
		if (book.getStockCode() == stockId) {
			handler.post(new QueueUpdateRunnable(this, book));
		}
	}

	@Override
	public final void onDepth(DepthData depth) {
		if (depth.getStockCode() == stockId) {
			handler.post(new DirectionRunnable(this, depth));
		}
	}

	@Override
	public final void onStreamUpdate(StreamUpdate update) {
		if (update.getStockCode() == stockId) {
			handler.post(new TabRefreshRunnable(this, update));
		}
	}

	@Override
	public final void onOrderSummary(OrderSummary summary) {
		if (summary.getStockCode() == stockId) {
			handler.post(new SetInfoRunnable(this, summary));
		}
	}

	@Override
	public final void onQuoteUpdate(ChartData chart) {
		// stockId > 0 skips charts while no stock is watched; a chart is matched on the code's
		// formatted text.
		if (stockId > 0 && NumberFormatter.formatInt(1, stockId).equals(chart.getCode())) {
			handler.post(new SetBackgroundRunnable(this, chart.getImage()));
		}
	}

	/** A loader's failure (AppException), from the chart viewer's loaders. */
	@Override
	public final void onResponse(Object result) {
		handler.post(new DismissDialogRunnable(this, result));
	}

	// members of the page's tasks

	static void hideProgress() {
		// Only drops the reference; it does not dismiss the dialog.
		progressDialog = null;
	}

	static void applyDrawable(BitmapDrawable drawable, ImageView view) {
		view.setImageDrawable(drawable);
		view.refreshDrawableState();
	}

	/** Forgets the stock watched and its queues. */
	static void clearWatchedCodes() {
		ContextRegistry.getInstance().remove("CURRENT_WATCHING_STOCK_CODE");
		ContextRegistry.getInstance().remove("CURRENT_WATCHING_STOCK_BID_QUEUE");
		ContextRegistry.getInstance().remove("CURRENT_WATCHING_STOCK_ASK_QUEUE");
	}

	/** The stock was found: its static data and its chart. */
	static void loadStockDetails(StreamingQuotePageActivity act, int code) {
		ArrayList<Integer> codes = new ArrayList<Integer>();
		codes.add(Integer.valueOf(code));
		try {
			// A failed static data request posts a toast, but the chart is still requested.
			MarketDataRequests.requestStaticData(act.requestId, codes);
		} catch (DataException e) {
			act.handler.post(new ShowThirdToastRunnable(act));
		}
		// The chart size is 300 by 150 dp, turned into pixels for this screen.
		act.handler.post(new ServiceCallRunnable(act, 1000305, NumberFormatter.formatInt(1, code),
				ConnectionUtil.dpToPx(act, 300F), ConnectionUtil.dpToPx(act, 150F)));
	}

	/**
	 * The streams of a code: everything for the stock watched, price and best prices for its
	 * underlying. Each is kept even when the feed is down and goes out after its next login.
	 */
	static void loadQuoteForStock(StreamingQuotePageActivity act, int code) {
		// Each request has its own try, so one failure does not skip the rest; sent records any
		// failure, and only one toast is posted for all of them.
		byte id = act.requestId;
		boolean sent = true;
		try {
			MarketDataRequests.subscribeQuote(id, code);
		} catch (DataException e) {
			sent = false;
		}
		try {
			MarketDataRequests.subscribeTicks(id, code);
		} catch (DataException e) {
			sent = false;
		}
		// Only the watched stock gets book, depth, trades and order summary; any other code, such
		// as the underlying, gets quote and ticks only.
		if (code == act.stockId) {
			// Both sides are subscribed: bid first, then ask.
			for (boolean bid : new boolean[] { true, false }) {
				try {
					MarketDataRequests.subscribeBook(id, bid, code, (byte) 1);
				} catch (DataException e) {
					sent = false;
				}
				try {
					MarketDataRequests.subscribeMarketDepth(id, bid, code, (byte) 5);
				} catch (DataException e) {
					sent = false;
				}
			}
			try {
				MarketDataRequests.subscribeTrades(id, code);
			} catch (DataException e) {
				sent = false;
			}
			try {
				MarketDataRequests.subscribeOrderSummary(id, code);
			} catch (DataException e) {
				sent = false;
			}
		}
		if (!sent) {
			act.handler.post(new ShowThirdToastRunnable(act));
		}
		// The search dialog closes here whether or not every request went out, also when the call
		// is for the underlying.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Stops the streams loadQuoteForStock started for the code. */
	void unsubscribeQuote(int code) {
		// Codes of zero or less mean no stock, so nothing is sent.
		if (code <= 0) {
			return;
		}
		// Each stream is stopped in its own try and failures are ignored, so one failure does not
		// stop the rest.
		try {
			MarketDataRequests.unsubscribeQuote(requestId, code);
		} catch (DataException e) {
		}
		try {
			MarketDataRequests.unsubscribeTicks(requestId, code);
		} catch (DataException e) {
		}
		for (boolean bid : new boolean[] { true, false }) {
			try {
				MarketDataRequests.unsubscribeBook(requestId, bid, code);
			} catch (DataException e) {
			}
			try {
				MarketDataRequests.unsubscribeMarketDepth(requestId, bid, code);
			} catch (DataException e) {
			}
		}
		try {
			MarketDataRequests.unsubscribeTrades(requestId, code);
		} catch (DataException e) {
		}
		try {
			MarketDataRequests.unsubscribeOrderSummary(requestId, code);
		} catch (DataException e) {
		}
	}

	/** Asks for the name of a code (the underlying of a derivative), "" until it arrives. */
	void showStockName(int code) {
		// The empty placeholder makes refreshPreviousPrice show a blank name, not the code, until
		// onStockName replaces it.
		stockNames.put(Integer.valueOf(code), new Stock(""));
		requestName(code);
	}

	/** The portfolio button works once the stock is known. */
	void updateQuoteButtons() {
		if (addButton != null) {
			// A null addButton, before refreshData has built the toolbar, is skipped.
			addButton.setEnabled(stockInfo != null);
		}
	}

	static void refreshPriceInfo(StreamingQuotePageActivity act) {
		PriceData quote = act.quoteSnapshot;
		if (quote != null) {
			act.setText(R.id.quote_last, NumberFormatter.formatFloat(2, quote.getPrice()));
			act.setText(R.id.quote_high, NumberFormatter.formatFloat(2, quote.getHigh()));
			act.setText(R.id.quote_low, NumberFormatter.formatFloat(2, quote.getLow()));
			act.setText(R.id.quote_prev_close, NumberFormatter.formatFloat(2, quote.getPreviousClose()));
			act.setText(R.id.quote_volume, NumberFormatter.formatLongByCode(46, quote.getVolume()));
			// Change is shown only with a non-negative price and a positive previous close. For
			// example, price 10.5 and close 10 give change 0.5 and 0.5 / 10 * 100 = 5 percent. A
			// negative price blanks both fields; a valid price with a close of 0 or less leaves
			// the old text.
			if (quote.getPrice() >= 0 && quote.getPreviousClose() > 0) {
				float change = quote.getPrice() - quote.getPreviousClose();
				act.setText(R.id.quote_change, NumberFormatter.formatFloat(3, change));
				act.setText(R.id.quote_change_pct, NumberFormatter.formatFloat(4, change / quote.getPreviousClose() * 100) + "%");
			} else if (quote.getPrice() < 0) {
				act.setText(R.id.quote_change, "");
				act.setText(R.id.quote_change_pct, "");
			}
		}
		PriceInfo info = act.priceInfo;
		if (info != null) {
			// Only the side carried by the latest update is written; it is kept as bidInfo or
			// askInfo, so updateQuoteViews can colour both sides.
			if (info.isBid()) {
				act.bidInfo = info;
				act.setText(R.id.quote_bid, NumberFormatter.formatFloat(2, info.getPrice()));
				act.setText(R.id.quote_bid_size, NumberFormatter.formatLongByCode(46, info.getVolume()));
			} else {
				act.askInfo = info;
				act.setText(R.id.quote_ask, NumberFormatter.formatFloat(2, info.getPrice()));
				act.setText(R.id.quote_ask_size, NumberFormatter.formatLongByCode(46, info.getVolume()));
			}
		}
	}

	/** The underlying of a derivative: its name, price and best prices. */
	static void refreshPreviousPrice(StreamingQuotePageActivity act) {
		Stock underlying = act.stockNames.get(Integer.valueOf(act.underlyingId));
		// With no cached entry, the formatted code stands in for the name.
		act.setText(R.id.quote_underlying_name, underlying == null ? NumberFormatter.formatInt(1, act.underlyingId) : underlying.getName());
		if (act.previousQuoteSnapshot != null) {
			act.setText(R.id.quote_underlying_last, NumberFormatter.formatFloat(2, act.previousQuoteSnapshot.getPrice()));
		}
		if (act.previousPriceInfo != null) {
			// One update fills only the side it carries; the other side keeps its last text.
			act.setText(act.previousPriceInfo.isBid() ? R.id.quote_underlying_bid : R.id.quote_underlying_ask,
					NumberFormatter.formatFloat(2, act.previousPriceInfo.getPrice()));
		}
	}

	static void refreshStockInfo(StreamingQuotePageActivity act) {
		// Read without a null check, so callers must have set stockInfo first; the same holds for
		// orderSummary, newsSummary and the queues in the helpers below.
		act.setText(R.id.quote_lot_size, String.valueOf(act.stockInfo.getLotSize()));
		act.setText(R.id.quote_currency, act.stockInfo.getCurrency());
	}

	static void refreshOrderSummary(StreamingQuotePageActivity act) {
		act.setText(R.id.quote_bid_orders, act.orderSummary.getBidOrders() + " / "
				+ NumberFormatter.formatLongByCode(46, act.orderSummary.getBidVolume()));
		act.setText(R.id.quote_ask_orders, act.orderSummary.getAskOrders() + " / "
				+ NumberFormatter.formatLongByCode(46, act.orderSummary.getAskVolume()));
	}

	static void refreshNewsSummary(StreamingQuotePageActivity act) {
		act.setText(R.id.quote_news, act.newsSummary.getHeadline());
	}

	/** The queue at the best price of a side. */
	static void refreshBrokerQueue(StreamingQuotePageActivity act, boolean isBid) {
		// The side chosen must have its queue stored, or reading its price throws.
		BookResponse queue = isBid ? act.brokerQueue : act.sellBrokerQueue;
		act.setText(isBid ? R.id.quote_bid_queue : R.id.quote_ask_queue,
				NumberFormatter.formatFloat(2, queue.getPrice()) + " x " + NumberFormatter.formatLongByCode(46, queue.getVolume()));
	}

	/**
	 * Colours and shows the sections the flags name: price (rise or fall against the previous
	 * close), info (the underlying's row of a derivative), orders (the larger queued side), record
	 * (bid and ask against the previous close).
	 */
	static void updateQuoteViews(StreamingQuotePageActivity act, boolean price, boolean info, boolean orders, boolean record) {
		// -1 without a snapshot makes colourAgainst return white for every comparison in this
		// call.
		float previousClose = act.quoteSnapshot == null ? -1 : act.quoteSnapshot.getPreviousClose();
		if (price && act.quoteSnapshot != null) {
			int colour = act.colourAgainst(act.quoteSnapshot.getPrice(), previousClose);
			act.colour(R.id.quote_last, colour);
			act.colour(R.id.quote_change, colour);
			act.colour(R.id.quote_change_pct, colour);
		}
		if (info && act.stockInfo != null) {
			// The underlying row shows for any instrument type other than 1.
			act.findViewById(R.id.quote_underlying_row).setVisibility(act.stockInfo.getType() != 1 ? View.VISIBLE : View.GONE);
		}
		if (orders && act.orderSummary != null) {
			// Equal volumes do not count as bid-heavier: 5000 on each side colours the bid white
			// and the ask negative.
			boolean bidHeavier = act.orderSummary.getBidVolume() > act.orderSummary.getAskVolume();
			act.colour(R.id.quote_bid_orders, Color.parseColor(bidHeavier ? ColorScheme.positiveColor : ColorScheme.white));
			act.colour(R.id.quote_ask_orders, Color.parseColor(bidHeavier ? ColorScheme.white : ColorScheme.negativeColor));
		}
		if (record) {
			if (act.bidInfo != null) {
				act.colour(R.id.quote_bid, act.colourAgainst(act.bidInfo.getPrice(), previousClose));
			}
			if (act.askInfo != null) {
				act.colour(R.id.quote_ask, act.colourAgainst(act.askInfo.getPrice(), previousClose));
			}
		}
	}

	/** Flashes the rows the flags name: price, order summary, queues. */
	void updateTradeViews(boolean price, boolean orders, boolean queue) {
		// All three rows flash in the same colour.
		int flash = Color.parseColor("#334053");
		if (price) {
			RowHighlighter.getInstance().highlight(findViewById(R.id.quote_price_row), flash);
		}
		if (orders) {
			RowHighlighter.getInstance().highlight(findViewById(R.id.quote_order_row), flash);
		}
		if (queue) {
			RowHighlighter.getInstance().highlight(findViewById(R.id.quote_queue_row), flash);
		}
	}

	void populateBidTable() {
		populate((TableLayout) findViewById(R.id.quote_bid_table), bidSectorList);
	}

	void populateAskTable() {
		populate((TableLayout) findViewById(R.id.quote_ask_table), askSectorList);
	}

	/** One row per price level: price and volume. */
	private void populate(TableLayout table, DepthData depth) {
		// Old rows are removed first, so each depth update replaces the table.
		table.removeAllViews();
		float[] prices = depth.getPrices();
		long[] volumes = depth.getVolumes();
		// Each price index reads the same volume index, so volumes must be at least as long as
		// prices.
		for (int i = 0; i < prices.length; i++) {
			table.addView(row(NumberFormatter.formatFloat(2, prices[i]), NumberFormatter.formatLongByCode(46, volumes[i])));
		}
	}

	/** The last price in the basic quote; with trade set, the volume of the trade as well. */
	static void updateQuoteText(StreamingQuotePageActivity act, StreamUpdate update, boolean trade) {
		String text = NumberFormatter.formatFloat(2, update.getPrice());
		if (trade) {
			text += " x " + NumberFormatter.formatLongByCode(46, update.getVolume());
		}
		act.setText(R.id.quote_text, text);
	}

	/** A trade on top of the log, the oldest dropped past LOG_SIZE. */
	static void updateTransactionLog(StreamingQuotePageActivity act, StreamUpdate update) {
		TableLayout log = (TableLayout) act.findViewById(R.id.quote_transaction_table);
		// The newest trade goes to index 0. With 20 rows, the next insert makes 21, and the row at
		// index 20, the oldest, is removed, so the log stays at 20.
		log.addView(act.row(NumberFormatter.formatFloat(2, update.getPrice()), NumberFormatter.formatLongByCode(46, update.getVolume())), 0);
		if (log.getChildCount() > LOG_SIZE) {
			log.removeViewAt(LOG_SIZE);
		}
	}

	/** Blanks every value the page shows. */
	void clearAllViews() {
		int[] fields = { R.id.quote_last, R.id.quote_change, R.id.quote_change_pct, R.id.quote_high, R.id.quote_low,
				R.id.quote_volume, R.id.quote_prev_close, R.id.quote_bid, R.id.quote_bid_size, R.id.quote_ask, R.id.quote_ask_size,
				R.id.quote_lot_size, R.id.quote_currency, R.id.quote_underlying_name, R.id.quote_underlying_last,
				R.id.quote_underlying_bid, R.id.quote_underlying_ask, R.id.quote_bid_orders, R.id.quote_ask_orders,
				R.id.quote_bid_queue, R.id.quote_ask_queue, R.id.quote_news, R.id.quote_text };
		for (int field : fields) {
			// Text is blanked only; colours set by updateQuoteViews stay until the next update
			// recolours them.
			setText(field, "");
		}
		ViewUtils.clearRows((TableLayout) findViewById(R.id.quote_bid_table));
		ViewUtils.clearRows((TableLayout) findViewById(R.id.quote_ask_table));
		ViewUtils.clearRows((TableLayout) findViewById(R.id.quote_transaction_table));
		// The underlying row hides until updateQuoteViews shows it for a non-type-1 stock.
		findViewById(R.id.quote_underlying_row).setVisibility(View.GONE);
		chartImage.setBackgroundResource(R.drawable.quote_chart_placeholder);
	}

	/** Forgets everything received for the stock. */
	void clearQuoteFields() {
		// Everything is cleared before a new search, so no value of the old stock is shown or
		// coloured for the new one.
		priceInfo = previousPriceInfo = bidInfo = askInfo = null;
		quoteSnapshot = previousQuoteSnapshot = null;
		bidSectorList = askSectorList = null;
		brokerQueue = sellBrokerQueue = null;
		newsSummary = null;
		orderSummary = null;
		stockInfo = null;
		stockNames.clear();
		// underlyingId -1 makes unsubscribeQuote skip it, and with stockInfo null,
		// updateQuoteButtons disables the add button.
		underlyingId = -1;
		updateQuoteButtons();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void colour(int id, int colour) {
		((TextView) findViewById(id)).setTextColor(colour);
	}

	private int colourAgainst(float price, float previousClose) {
		// White when the price is unusable (price below 0, close of 0 or less) or unchanged. For
		// example, 10.2 against a close of 10 gives the positive colour, and 9.8 the negative one.
		if (price < 0 || previousClose <= 0 || price == previousClose) {
			return Color.parseColor(ColorScheme.white);
		}
		return Color.parseColor(price > previousClose ? ColorScheme.positiveColor : ColorScheme.negativeColor);
	}

	private TableRow row(String price, String volume) {
		TableRow row = new TableRow(this);
		TextView priceText = new TextView(this);
		priceText.setText(price);
		priceText.setTextColor(Color.WHITE);
		// a gap between the price and the size, so the two cells do not read as one number
		priceText.setPadding(0, 0, ConnectionUtil.dpToPx(this, 8F), 0);
		TextView volumeText = new TextView(this);
		volumeText.setText(volume);
		volumeText.setTextColor(Color.WHITE);
		row.addView(priceText);
		row.addView(volumeText);
		return row;
	}
}
