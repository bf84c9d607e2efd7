/*
 * Drives a paged order-history tab: the constructor inflates one page with a period spinner, two
 * sort radios, a search button and four paging buttons, and showPage fills its table with up to 20
 * orders from the shared orders list. Picking a period stores a day offset and sends a trade-date
 * query, and onTradeDate turns the reply into a from/to range for sendLoadOrders. For the page in
 * view, subscribeRange collects stock ids and requests quotes; replies come back through
 * onStockName and onSpreadInfo, which fill the name, lot-size and spread caches and restart
 * loading through PageManager. Most server callbacks post a task to uiHandler instead of touching
 * views directly. registerListeners must run before any reply can reach the tab, and
 * unregisterListeners removes them again by connectionId.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.cwsi.accountpage.comparator.OrderDateComparator;
import com.evvevik.cwsi.accountpage.comparator.SafeOrderDateComparator;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.dialog.CancelOrderDialog;
import com.evvevik.cwsi.accountpage.dialog.OrderActionDialog;
import com.evvevik.cwsi.accountpage.listener.Callback;
import com.evvevik.cwsi.accountpage.listener.PageListener;
import com.evvevik.cwsi.accountpage.listener.RefreshListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.manager.PageManager;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.exception.DataException;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;

/**
 * One instance is the listener for every interface below, so each callback is told apart only by
 * which method is called, and onClick tells its views apart by identity.
 */
public final class OrderBookTab implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		TabHost.TabContentFactory, OrderListener, TimeoutCallback,
		StatusListener, Callback, PageListener, RefreshListener,
		StockNameListener, SpreadInfoListener {

	/**
	 * Key for every listener registration and market-data request; the remove calls in
	 * unregisterListeners pass only this id, not this object.
	 */
	private byte connectionId;
	/**
	 * Created on a row click only while null, and set back to null only in onError, so at most one
	 * action dialog is opened from here at a time.
	 */
	private OrderActionDialog orderDialog;
	TableLayout orderTable;
	Activity activity;
	LayoutInflater inflater;
	private View rootView;

	private ScrollView scrollView;
	private Spinner accountSpinner;
	private ArrayAdapter<String> filterAdapter;
	private RadioButton filterRadioThree;
	private RadioButton filterRadioOne;
	private Button firstPageButton;
	private Button prevPageButton;
	private Button nextPageButton;
	private Button lastPageButton;
	private Button infoButton;

	ImageButton searchButton;
	private ImageView helpIcon;
	TextView statusText;

	DisplayMetrics metrics;
	private TextListener navigator;

	/**
	 * Distinct stock ids for the page in view, filled by subscribeRange, pruned by applyStockNames
	 * and used by cancelOrderRequests to unsubscribe.
	 */
	ArrayList<Integer> stockIds;
	/**
	 * Maps each shown order's symbol to its row index on the current page; it is rebuilt in
	 * showPage, and a repeated symbol keeps the last index.
	 */
	ConcurrentHashMap<String, Integer> rowPositions;
	/**
	 * Stock names keyed by stock id, filled by applyStockNames and read when rows are drawn and
	 * when a row is clicked.
	 */
	ConcurrentHashMap<Integer, String> stockNames;
	private ConcurrentHashMap<Integer, String> tagNames;
	/**
	 * Lot sizes keyed by stock code from onSpreadInfo; its size is compared with stockNames to
	 * decide when to start loading.
	 */
	private ConcurrentHashMap<Integer, Integer> lotSizes;
	private ConcurrentHashMap<Integer, Byte> spreadTypes;

	/**
	 * Orders that paging, sorting and showPage read by index.
	 */
	ArrayList<OrderReply> orders;
	/**
	 * Orders collected from onOrder, emptied by onOrderReset.
	 */
	ArrayList<OrderReply> pendingOrders;
	private OrderReply selectedOrder;
	private Handler refreshHandler;
	private Handler uiHandler;
	/**
	 * Feed language passed with quote requests; setLanguage replaces it through PriceTypeUtil.
	 */
	private byte feedLanguage = 2;

	/**
	 * Sort mode, either 1 or 3 in the code shown; it selects the comparator in sortOrders and is
	 * passed to PageManager.startLoad.
	 */
	int orderMode = 1;
	/**
	 * 1-based page number; -1 and totalPages -1 hold until a page is set, and the paging buttons
	 * compare against both.
	 */
	int pageNumber = -1;
	int totalPages = -1;

	/**
	 * Builds the whole view tree once; createTabContent hands out this same rootView, and the
	 * activity's window must already exist because the display metrics are read here.
	 */
	public OrderBookTab(Activity activity, byte connectionId,
			TextListener navigator) {
		// Every widget field starts null, so each "== null" check below is taken during
		// construction and each widget is looked up and wired exactly once.
		this.orderTable = null;
		this.rootView = null;
		this.accountSpinner = null;
		this.orderDialog = null;
		this.activity = null;
		this.inflater = null;
		this.scrollView = null;
		this.filterAdapter = null;
		this.filterRadioOne = null;
		this.filterRadioThree = null;
		this.firstPageButton = null;
		this.prevPageButton = null;
		this.nextPageButton = null;
		this.lastPageButton = null;
		this.infoButton = null;
		this.helpIcon = null;
		this.searchButton = null;
		this.navigator = null;
		this.refreshHandler = null;
		this.uiHandler = null;
		this.selectedOrder = null;

		this.activity = activity;
		this.navigator = navigator;
		this.connectionId = connectionId;

		// The screen width read here becomes the width of every table row in showPage.
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		rowPositions = new ConcurrentHashMap<String, Integer>();
		stockNames = new ConcurrentHashMap<Integer, String>();
		lotSizes = new ConcurrentHashMap<Integer, Integer>();
		tagNames = new ConcurrentHashMap<Integer, String>();
		spreadTypes = new ConcurrentHashMap<Integer, Byte>();
		stockIds = new ArrayList<Integer>();
		pendingOrders = new ArrayList<OrderReply>();
		orders = new ArrayList<OrderReply>();
		refreshHandler = new Handler();
		uiHandler = new Handler();

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.order_book_page, null);
		rootView.setPadding(0, 0, 0, 0);

		if (scrollView == null) {
			scrollView = (ScrollView) rootView.findViewById(R.id.order_book_scroll);
		}

		if (infoButton == null) {
			infoButton = (Button) rootView.findViewById(R.id.order_book_info_button);
			infoButton.setOnClickListener(this);
		}

		if (helpIcon == null) {
			helpIcon = (ImageView) rootView.findViewById(R.id.order_book_help_icon);
			helpIcon.setOnClickListener(this);
		}

		if (searchButton == null) {
			searchButton = (ImageButton) rootView.findViewById(R.id.order_book_search_button);
			searchButton.setOnClickListener(this);
		}

		// The four period labels are in the adapter before the listener is attached; the selected
		// label text is later turned into a day count by OrderStatus.getPeriodDays.
		if (accountSpinner == null) {
			accountSpinner = (Spinner) rootView.findViewById(R.id.order_book_period_spinner);
			filterAdapter = new ArrayAdapter<String>(this.activity,
					R.layout.order_book_spinner_item);
			filterAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(filterAdapter);
			refillFilterItems();
			accountSpinner.setOnItemSelectedListener(this);
		}

		if (filterRadioOne == null) {
			filterRadioOne = (RadioButton) rootView.findViewById(R.id.order_book_filter_one);
			filterRadioOne.setOnClickListener(this);
		}

		if (filterRadioThree == null) {
			filterRadioThree = (RadioButton) rootView.findViewById(R.id.order_book_filter_three);
			filterRadioThree.setOnClickListener(this);
		}

		// Marks filterRadioOne as selected and filterRadioThree as not, matching the starting
		// orderMode of 1.
		updateRadioButtons();

		firstPageButton = (Button) rootView.findViewById(R.id.order_book_first_page);
		firstPageButton.setOnClickListener(this);
		prevPageButton = (Button) rootView.findViewById(R.id.order_book_prev_page);
		prevPageButton.setOnClickListener(this);
		statusText = (TextView) rootView.findViewById(R.id.order_book_page_text);
		nextPageButton = (Button) rootView.findViewById(R.id.order_book_next_page);
		nextPageButton.setOnClickListener(this);
		lastPageButton = (Button) rootView.findViewById(R.id.order_book_last_page);
		lastPageButton.setOnClickListener(this);

		updateRadioButtons();

		orderTable = (TableLayout) rootView.findViewById(R.id.order_book_table);
	}

	/**
	 * Re-reads every localized label; the period items are refilled too, because getPeriodDays
	 * matches the selected item's text, which must be in the current language.
	 */
	public final void setLanguage(short lang) {
		feedLanguage = PriceTypeUtil.toFeedLanguage(lang);

		RadioButton radio = (RadioButton) rootView
				.findViewById(R.id.order_book_filter_one);
		radio.setText(activity.getText(R.string.sortByDate));

		radio = (RadioButton) rootView.findViewById(R.id.order_book_filter_three);
		radio.setText(activity.getText(R.string.sortByBuy));

		TextView text = (TextView) rootView.findViewById(R.id.order_book_label);
		text.setText(R.string.order_history);

		accountSpinner.setPromptId(R.string.period_prompt);

		refillFilterItems();
	}

	/**
	 * Items go in the order 3, 7, 14, 30 days, so position 0, which onNothingSelected falls back
	 * to, is the 3-day period.
	 */
	private void refillFilterItems() {
		filterAdapter.clear();
		filterAdapter.add(activity.getText(R.string.period_3_days).toString());
		filterAdapter.add(activity.getText(R.string.period_7_days).toString());
		filterAdapter.add(activity.getText(R.string.period_14_days).toString());
		filterAdapter.add(activity.getText(R.string.period_30_days).toString());
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers this tab with each dispatcher under connectionId; after this, replies can arrive
	 * on other threads and are handed to uiHandler where views are touched.
	 */
	public final void registerListeners() {
		PageManager.getInstance().setListener(this);
		DataSubscriptionManager.getInstance().addSpreadInfoListener(connectionId,
				this);
		DataSubscriptionManager.getInstance().addStockNameListener(connectionId, this);
		ResponseDispatcher.getInstance().addOrderListener(connectionId, this);
		ResponseDispatcher.getInstance().addStatusListener(connectionId, this);
	}

	public final void unregisterListeners() {
		DataSubscriptionManager.getInstance().removeSpreadInfoListener(connectionId);
		DataSubscriptionManager.getInstance().removeStockNameListener(connectionId);
		PageManager.getInstance().clearListener();
		ResponseDispatcher.getInstance().removeOrderListener(connectionId);
		ResponseDispatcher.getInstance().removeStatusListener(connectionId);
	}

	/**
	 * Each request sits in its own try, so a failed unsubscribe does not stop the name cancel; it
	 * reads stockIds, so callers run it before clearCaches empties that list.
	 */
	public final void cancelOrderRequests() {
		try {
			MarketDataRequests.init();
			MarketDataRequests.unsubscribeQuotes(connectionId,
					stockIds, feedLanguage);
		} catch (DataException e) {
		}
		try {
			MarketDataRequests.init();
			MarketDataRequests.cancelStockNames(connectionId,
					stockIds);
		} catch (DataException e) {
		}
	}

	/**
	 * Clears the page caption and all table rows and scrolls back to the top before a page is
	 * redrawn.
	 */
	public final void resetView() {
		statusText.setText("");
		ViewUtils.clearRows(orderTable);
		System.gc();
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Emptying stockIds as well means the next subscribeRange collects only the new page's stocks.
	 */
	public final void clearCaches() {
		stockNames.clear();
		tagNames.clear();
		lotSizes.clear();
		stockIds.clear();
		spreadTypes.clear();
	}

	/**
	 * A timeout is scheduled only while no progress dialog exists, then the open task is posted;
	 * finishLoading is the matching end step and onTimeout also calls it.
	 */
	private void loadOrders() {
		if (OrderStatus.progressDialog == null) {
			TimeoutHandler.getInstance().schedule(this);
		}
		refreshHandler.post(new OpenHandleForStatusPage(this));
	}

	final void finishLoading() {
		if (OrderStatus.progressDialog != null) {
			TimeoutHandler.getInstance().cancel();
		}
		refreshHandler.post(new ReleaseHandleForStatusPage(this));
	}

	// 20 orders per page
	final int getPageOffset() {
		// Page 1 starts at index 0 and page 3 at index 40.
		return (pageNumber - 1) * 20;
	}

	/**
	 * Clamps the page end to the list size: with 45 orders and offset 40 the end is 45, with
	 * offset 20 it is 40.
	 */
	int getPageEnd(int pageOffset) {
		int pageEnd = pageOffset + 20;
		final int recordCount = orders.size();
		return pageEnd < recordCount ? pageEnd : recordCount;
	}

	/**
	 * The stock id of an order is the third ";"-separated field of getCurrency when a ";" is
	 * present, otherwise the whole string; an order whose id does not parse is skipped, and
	 * duplicates are kept out with contains.
	 */
	final synchronized void subscribeRange(final int pageOffset,
			final int pageEnd) {
		final int recordCount = orders.size();
		// The first branch stops at the list size, so a caller may pass an end past it, as the
		// first-page button does with 20.
		if (pageEnd >= recordCount) {
			for (int i = pageOffset; i < recordCount; i++) {
				OrderReply trade = orders.get(i);
				if (trade.getCurrency().contains(";")) {
					String currency = trade.getCurrency().split(";")[2];
					try {
						if (!this.stockIds.contains(Integer.valueOf(currency))) {
							this.stockIds.add(Integer.valueOf(currency));
						}
					} catch (Exception e) {
					}
				} else {
					try {
						if (!this.stockIds.contains(Integer.valueOf(
								orders.get(i).getCurrency()))) {
							this.stockIds.add(Integer.valueOf(
									orders.get(i).getCurrency()));
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			for (int i = pageOffset; i < pageEnd; i++) {
				try {
					OrderReply trade = orders.get(i);
					if (trade.getCurrency().contains(";")) {
						String currency = trade.getCurrency().split(";")[2];
						if (!this.stockIds.contains(Integer.valueOf(currency))) {
							this.stockIds.add(Integer.valueOf(currency));
						}
					} else {
						if (!this.stockIds.contains(Integer.valueOf(
								orders.get(i).getCurrency()))) {
							this.stockIds.add(Integer.valueOf(
									orders.get(i).getCurrency()));
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// Local alias of the same field list, not a copy.
		ArrayList<Integer> stockIds = this.stockIds;
		final int stockIdsSize = stockIds.size();
		// With no ids there is nothing to wait for, so loading ends at once.
		if (stockIdsSize <= 0) {
			finishLoading();
		} else {
			// quotes are requested in batches of at most 5 stocks
			if (stockIdsSize > 5) {
				// Ceiling division: 12 ids give 12/5 = 2 plus 1 for the remainder, so 3 requests
				// with ids 0..4, 5..9 and 10..11.
				final int chunks = (stockIdsSize / 5)
						+ (stockIdsSize % 5 > 0 ? 1 : 0);
				for (int i = 0; i < chunks; i++) {
					ArrayList<Integer> temp = new ArrayList<Integer>();
					for (int j = 0; j < 5; j++) {
						if ((i * 5 + j) < stockIdsSize) {
							temp.add(stockIds.get(i * 5 + j));
						}
					}
					// A failed batch is skipped and the next batch is still sent.
					try {
						MarketDataRequests.init();
						MarketDataRequests.subscribeQuotes(connectionId,
								temp, feedLanguage);
					} catch (DataException e) {
					}
				}
			} else {
				try {
					MarketDataRequests.init();
					MarketDataRequests.subscribeQuotes(connectionId,
							stockIds, feedLanguage);
				} catch (DataException e) {
				}
			}
		}
	}

	// fills the table with the rows of the current page
	void showPage() {
		if (orders != null) {
			resetView();
			statusText.setText(String.format(
					activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(),
					Integer.valueOf(pageNumber), Integer.valueOf(totalPages)));
			rowPositions.clear();
			int pageOffset = getPageOffset();
			final int pageEnd = getPageEnd(pageOffset);
			int rowIndex = 0;
			for (; pageOffset < pageEnd; pageOffset++) {
				OrderReply order = orders.get(pageOffset);
				TableRow row = new TableRow(activity);
				// The row's tag carries its order, which onClick reads back when the row is
				// clicked.
				row.setTag(order);
				row.setOnClickListener(this);
				View rowView = inflater.inflate(R.layout.order_book_row, null);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						metrics.widthPixels, TableRow.LayoutParams.WRAP_CONTENT);
				((TableRow) rowView.findViewById(R.id.order_row)).setLayoutParams(params);
				// Backgrounds alternate by the row's index on the page, not by its index in
				// orders.
				if (rowIndex % 2 == 0) {
					rowView.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					rowView.setBackgroundColor(Color.parseColor("#161E2D"));
				}
				rowPositions.put(order.getSymbol(), rowIndex);
				rowIndex++;
				TextView sideText = (TextView) rowView.findViewById(R.id.order_row_side);
				if (order.getBuy()) {
					sideText.setText(R.string.buy);
					sideText.setBackgroundColor(Color.BLUE);
				} else {
					sideText.setText(R.string.sell);
					sideText.setBackgroundColor(Color.RED);
				}
				// Same stock-id rule as subscribeRange; a code that does not parse is shown as raw
				// text, and the name is filled only once it is in the stockNames cache.
				if (order.getCurrency().contains(";")) {
					String currency = order.getCurrency().split(";")[2];
					try {
						TextView codeText = (TextView) rowView.findViewById(R.id.order_row_stock_code);
						NumberFormatter.getInstance();
						codeText.setText(NumberFormatter.formatInt(1, Integer.valueOf(currency).intValue()));
					} catch (Exception e) {
						((TextView) rowView.findViewById(R.id.order_row_stock_code)).setText(currency);
					}
					try {
						if (stockNames.get(Integer.valueOf(currency)) != null) {
							((TextView) rowView.findViewById(R.id.order_row_stock_name))
									.setText(stockNames.get(Integer.valueOf(currency)));
						}
					} catch (Exception e) {
						((TextView) rowView.findViewById(R.id.order_row_stock_name)).setText("");
					}
				} else {
					try {
						TextView codeText = (TextView) rowView.findViewById(R.id.order_row_stock_code);
						NumberFormatter.getInstance();
						codeText.setText(NumberFormatter.formatInt(1, Integer.valueOf(order.getCurrency()).intValue()));
					} catch (Exception e) {
						((TextView) rowView.findViewById(R.id.order_row_stock_code)).setText(order.getCurrency());
					}
					try {
						if (stockNames.get(Integer.valueOf(order.getCurrency())) != null) {
							((TextView) rowView.findViewById(R.id.order_row_stock_name))
									.setText(stockNames.get(Integer.valueOf(order.getCurrency())));
						}
					} catch (Exception e) {
						((TextView) rowView.findViewById(R.id.order_row_stock_name)).setText("");
					}
				}
				// Numeric text goes through BigDecimal and longValue, so "1500.00" shows as 1500
				// and any fraction is dropped; text that does not parse is shown unchanged.
				try {
					TextView orderQuantityText = (TextView) rowView.findViewById(R.id.order_row_order_qty);
					NumberFormatter.getInstance();
					orderQuantityText.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getAccount()).longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_order_qty)).setText(order.getAccount());
				}
				// The getExchange value is parsed with the compact timestamp format and shown in
				// the date-time format; if it does not parse, the cell keeps its layout text.
				try {
					((TextView) rowView.findViewById(R.id.order_row_date))
							.setText(OrderStatus.dateTimeFormat.format(
									OrderStatus.compactTimestampFormat.parse(order.getExchange())));
				} catch (Exception e) {
				}
				try {
					TextView priceText = (TextView) rowView.findViewById(R.id.order_row_price);
					NumberFormatter.getInstance();
					priceText.setText(NumberFormatter.formatCurrency(Float.valueOf(order.getPrice()).floatValue()));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_price)).setText(order.getPrice());
				}
				// Text and both colors are looked up by the order's status; a failure at any step
				// leaves the rest of the status styling unset.
				try {
					TextView statusView = (TextView) rowView.findViewById(R.id.order_row_status);
					statusView.setText(OrderStatus.getStatusText(activity, order.getStatus()));
					statusView.setBackgroundColor(Color.parseColor(
							OrderStatus.statusColors.get(order.getStatus())));
					statusView.setTextColor(Color.parseColor(
							OrderStatus.statusTextColors.get(order.getStatus())));
				} catch (Exception e) {
				}
				try {
					((TextView) rowView.findViewById(R.id.order_row_time)).setText(order.getTimestamp());
				} catch (Exception e) {
				}
				try {
					TextView quantityText = (TextView) rowView.findViewById(R.id.order_row_quantity);
					NumberFormatter.getInstance();
					quantityText.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getQuantity()).longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_quantity)).setText(order.getQuantity());
				}
				try {
					TextView filledText = (TextView) rowView.findViewById(R.id.order_row_filled_qty);
					NumberFormatter.getInstance();
					filledText.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getVenue()).longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_filled_qty)).setText(order.getVenue());
				}
				row.addView(rowView);
				orderTable.addView(row);
			}
			finishLoading();
			return;
		}
		finishLoading();
	}

	/**
	 * Both modes sort ascending with their comparator and then reverse, giving descending order;
	 * any other mode leaves orders as they are.
	 */
	void sortOrders(final int sortType) {
		switch (sortType) {
		case 1:
			try {
				Collections.sort(orders, new SafeOrderDateComparator());
				Collections.reverse(orders);
			} catch (Exception e) {
			}
			break;
		case 3:
			try {
				Collections.sort(orders, new OrderDateComparator());
				Collections.reverse(orders);
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public final View createTabContent(final String tag) {
		return rootView;
	}

	/**
	 * Views are matched in this order, and a table row is recognized only by its parent being
	 * orderTable.
	 */
	@Override
	public final void onClick(final View v) {
		if (v.equals(helpIcon)) {
			Context ctx = (Context) ContextRegistry.getInstance()
					.get("TAB_ACTIVITY_CONTEXT");
			if (ctx != null) {
				DisclaimerDialog dialog = new DisclaimerDialog(ctx);
				dialog.show();
			}
		} else if (v.equals(searchButton)) {
			// Caches and the table are cleared before the new period's query, so no data from the
			// previous period is drawn.
			clearCaches();
			resetView();
			final String timePeriod = accountSpinner.getSelectedItem()
					.toString();
			applyDayOffset(OrderStatus.getPeriodDays(activity,
					timePeriod));
			loadOrders();
		} else if (v.equals(infoButton)) {
			ToolbarButtonBuilder.getInstance();
			ToolbarButtonBuilder.getInfoDialog().show();
		} else if (v.equals(filterRadioThree)) {
			// Sorting changes which orders are on page 1, so paging starts over there.
			pageNumber = 1;
			orderMode = 3;
			selectFilterRadio(filterRadioThree);
			sortOrders(orderMode);
			// Page 1 may now hold other stocks: as on a page move, their names and lot sizes are
			// asked for, and onSpreadInfo draws the page again once they are in.
			cancelOrderRequests();
			clearCaches();
			subscribeRange(0, getPageEnd(0));
			PageManager.getInstance();
			PageManager.startLoad(orderMode);
		} else if (v.equals(filterRadioOne)) {
			pageNumber = 1;
			orderMode = 1;
			selectFilterRadio(filterRadioOne);
			sortOrders(orderMode);
			cancelOrderRequests();
			clearCaches();
			subscribeRange(0, getPageEnd(0));
			PageManager.getInstance();
			PageManager.startLoad(orderMode);
		} else if (v.getParent().equals(orderTable)) {
			// The clicked order and its cached name, lot size and spread type are put in
			// ContextRegistry under fixed keys; an id that does not parse puts "", -1 and -1,
			// while an id with no cache entry puts null.
			selectedOrder = (OrderReply) v.getTag();
			ContextRegistry.getInstance().put("ORDER_BOOK_ORDER",
					selectedOrder);
			
			if( selectedOrder.getCurrency().contains( ";" ) ){
				String currency = selectedOrder.getCurrency().split( ";" )[2];
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME",
							stockNames.get(Integer.valueOf(currency)));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME",
							"");
				}
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE",
							lotSizes.get(Integer.valueOf(currency)));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE",
							Integer.valueOf(-1));
				}
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE",
							spreadTypes.get(Integer.valueOf(currency)));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE",
							Byte.valueOf((byte) -1));
				}
			}else{
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME",
							stockNames.get(Integer.valueOf(selectedOrder.getCurrency())));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME",
							"");
				}
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE",
							lotSizes.get(Integer.valueOf(selectedOrder.getCurrency())));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE",
							Integer.valueOf(-1));
				}
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE",
							spreadTypes.get(Integer.valueOf(selectedOrder.getCurrency())));
				} catch (Exception e) {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE",
							Byte.valueOf((byte) -1));
				}
			}
			

			// A second click while a dialog is still referenced opens nothing.
			if (orderDialog == null) {
				orderDialog = new OrderActionDialog(activity, this,
						selectedOrder);
				orderDialog.show();
			}
		} else if (v.equals(firstPageButton)) {
			// The old requests are cancelled before clearCaches empties stockIds, and loadOrders
			// is posted before subscribeRange, which may call finishLoading right away when no ids
			// are found.
			if (pageNumber > 1) {
				OrderBookTab.this.cancelOrderRequests();
				OrderBookTab.this.clearCaches();
				OrderBookTab.this.resetView();
				pageNumber = 1;
				loadOrders();
				subscribeRange(0, 20);
			}
		} else if (v.equals(lastPageButton)) {
			// With totalPages 3, the last page starts at offset (3 - 1) * 20 = 40.
			if (pageNumber < totalPages) {
				OrderBookTab.this.cancelOrderRequests();
				OrderBookTab.this.clearCaches();
				OrderBookTab.this.resetView();
				pageNumber = totalPages;
				final int pageOffset = getPageOffset();
				final int pageEnd = getPageEnd(pageOffset);
				loadOrders();
				subscribeRange(pageOffset, pageEnd);
			}
		} else if (v.equals(nextPageButton)) {
			if (pageNumber < totalPages) {
				OrderBookTab.this.cancelOrderRequests();
				OrderBookTab.this.clearCaches();
				OrderBookTab.this.resetView();
				pageNumber++;
				final int pageOffset = getPageOffset();
				final int pageEnd = getPageEnd(pageOffset);
				loadOrders();
				subscribeRange(pageOffset, pageEnd);
			}
		} else if (v.equals(prevPageButton)) {
			if (pageNumber > 1) {
				OrderBookTab.this.cancelOrderRequests();
				OrderBookTab.this.clearCaches();
				OrderBookTab.this.resetView();
				pageNumber--;
				final int pageOffset = getPageOffset();
				final int pageEnd = getPageEnd(pageOffset);
				loadOrders();
				subscribeRange(pageOffset, pageEnd);
			}
		}
	}

	/**
	 * Tags hold OrderStatus.statusTrue or statusFalse as the selected state, which
	 * selectFilterRadio reads back as Integer.
	 */
	private void updateRadioButtons() {
		filterRadioOne.setTag(OrderStatus.statusTrue);
		filterRadioOne.setButtonDrawable(activity.getResources()
				.getDrawable(R.drawable.radio_checked));
		filterRadioThree.setTag(OrderStatus.statusFalse);
		filterRadioThree.setButtonDrawable(activity.getResources()
				.getDrawable(R.drawable.radio_unchecked));
	}

	/**
	 * Switches only when the clicked radio is currently unselected, so clicking the selected one
	 * again changes nothing.
	 */
	private void selectFilterRadio(RadioButton radio) {
		if (radio.equals(filterRadioThree)) {
			if (((Integer) filterRadioThree.getTag()).equals(OrderStatus.statusFalse)) {
				filterRadioThree.setTag(OrderStatus.statusTrue);
				filterRadioThree.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_checked));
				filterRadioOne.setTag(OrderStatus.statusFalse);
				filterRadioOne.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_unchecked));
			}
		} else if (radio.equals(filterRadioOne)) {
			if (((Integer) filterRadioOne.getTag()).equals(OrderStatus.statusFalse)) {
				filterRadioOne.setTag(OrderStatus.statusTrue);
				filterRadioOne.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_checked));
				filterRadioThree.setTag(OrderStatus.statusFalse);
				filterRadioThree.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_unchecked));
			}
		}
	}

	/**
	 * Handed to uiHandler so the caches and views are changed on the thread that built this tab.
	 */
	@Override
	public final void onStockName(StockNameResponse stockDetail) {
		uiHandler.post(new ApplyStatusResultTask(this, stockDetail));
	}

	/**
	 * Names that are null or empty drop their id from stockIds; each named id gets its own
	 * requestStockNames call with a one-element list. Integer.valueOf makes remove take the Object
	 * overload, so the id is removed by value, not by index.
	 */
	synchronized void applyStockNames(StockNameResponse stockName) {
		if (stockName == null || stockName.getNames().size() <= 0) {
			return;
		}
		ArrayList<Integer> ids = null;
		for (Integer id : stockName.getNames().keySet()) {
			String name = stockName.getStockName(id.intValue());
			if (name == null || "".equals(name)) {
				stockIds.remove(Integer.valueOf(id));
			} else {
				stockNames.put(id, name);
				ids = new ArrayList<Integer>();
				ids.add(id);
				try {
					MarketDataRequests.init();
					MarketDataRequests
							.requestStockNames(connectionId, ids, false,
									false);
				} catch (DataException e) {
				}
			}
		}
	}

	/**
	 * Caches are keyed by stock code; when the lot-size count equals the name count, for example 3
	 * and 3, loading starts again for the current orderMode.
	 */
	@Override
	public final void onSpreadInfo(AccountData spread) {
		lotSizes.put(spread.getStockCode(), spread.getLotSize());
		spreadTypes.put(spread.getStockCode(), spread.getSpreadType());
		final int stocksSize = stockNames.size();
		final int lotSize = lotSizes.size();
		if ((lotSize == stocksSize)) {
			PageManager.getInstance();
			PageManager.startLoad(orderMode);
		}
	}

	/**
	 * Redraw work is posted to uiHandler rather than run on the calling thread.
	 */
	@Override
	public final void onRefresh() {
		uiHandler.post(new RefreshStatusPageTask(this));
	}

	/**
	 * Opens a cancel dialog for the order, using the same stock-id rule as subscribeRange; only a
	 * NumberFormatException from the id is caught, which shows a toast with the raw code.
	 */
	@Override
	public final void onData(OrderReply order) {
		try {
			if( order.getCurrency().contains( ";" ) ){
				String currency = order.getCurrency().split( ";" )[2];
				new CancelOrderDialog(activity, this,
						order.getSymbol(), order.getBuy(),
						order.getTimestamp(), Integer.valueOf(currency),
						order.getPrice(), order.getQuantity()).show();
			}else{
				new CancelOrderDialog(activity, this,
						order.getSymbol(), order.getBuy(),
						order.getTimestamp(), Integer.valueOf(order.getCurrency()),
						order.getPrice(), order.getQuantity()).show();
			}
		} catch (NumberFormatException e) {
			// A stock code that is not a number can't be sent with a cancel.
			ConnectionUtil.showToast(activity, activity.getString(R.string.cancel_order_error, order.getCurrency()));
		}

	}

	/**
	 * Starts the loading step and tells the navigator this page is showing order detail.
	 */
	@Override
	public final void onStart() {
		loadOrders();
		navigator.onText("ORDER_DETAIL");
	}

	@Override
	public final void onStop() {
		navigator.onText("MODIFY_ORDER");
	}

	@Override
	public final void onOrderClosed() {
		uiHandler.post(new PopulateStatusListTask(this));
	}

	/**
	 * Only collects; the list is emptied again by onOrderReset.
	 */
	@Override
	public final void onOrder(OrderReply order) {
		pendingOrders.add(order);
	}

	/**
	 * Caches are cleared along with the collected orders, so stale names and lot sizes are not
	 * reused.
	 */
	@Override
	public final void onOrderReset() {
		pendingOrders.clear();
		clearCaches();
	}

	/**
	 * The follow-up work is posted to uiHandler.
	 */
	@Override
	public final void onComplete() {
		uiHandler.post(new ClickStatusRefreshTask(this));
	}

	/**
	 * Dropping the dialog reference lets the next row click open a new one.
	 */
	@Override
	public final void onError() {
		if (orderDialog != null) {
			orderDialog.dismiss();
			orderDialog = null;
		}
	}

	/**
	 * Same path as a spinner pick, but any failure, such as having no selected item, is ignored.
	 */
	public final synchronized void applySelectedOffset() {
		try {
			final String period = accountSpinner.getSelectedItem()
					.toString();
			applyDayOffset(OrderStatus.getPeriodDays(activity,
					period));
		} catch (Exception e) {
		}
	}

	/**
	 * Number of days back from the reported date. It is set from the period spinner and read by
	 * onTradeDate.
	 */
	private int dayOffset = 0;

	/**
	 * The period in days is stored before sendTradeDateQuery, so onTradeDate reads the new value when
	 * it builds the date range.
	 */
	private synchronized void applyDayOffset(int offset) {
		loadOrders();
		dayOffset = offset;
		MiddlewareSender.getInstance().sendTradeDateQuery();
	}

	/**
	 * Each pick starts a new date-range query; unlike the search button it does not clear caches
	 * or the table first.
	 */
	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		if (parent.equals(accountSpinner)) {
			applyDayOffset(OrderStatus.getPeriodDays(activity,
					accountSpinner.getSelectedItem().toString()));
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// Falls back to position 0, the 3-day period.
		if (parent.equals(accountSpinner)) {
			accountSpinner.setSelection(0);
		}
	}

	@Override
	public final void onTimeout() {
		finishLoading();
	}

	@Override
	public final void onTradeDate(DataReply data) {
		try {
			final Date date = OrderStatus.compactDateFormat.parse(data.getData());
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, dayOffset * -1);
			final String fromDate = OrderStatus.compactDateFormat.format(calendar
					.getTime());
			final String toDate = OrderStatus.compactDateFormat.format(date);
			MiddlewareSender.getInstance().sendLoadOrders(fromDate, toDate);
		} catch (ParseException e) {
		}
	}

}
