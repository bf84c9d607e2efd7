/*
 * Builds and drives an Android tab that lists an account's orders in a paged table of twenty rows
 * per page, with sort, status-filter, refresh and page controls. Orders arrive through listener
 * callbacks into allOrders. setSelection copies the orders whose status passes a filter into
 * filteredOrders and computes the page count, and the sort and page buttons then reorder or slice
 * that list. For each slice, the stock codes are collected and subscribed through OrderSender;
 * quote batches fill the name, lot-size and spread-type caches that renderPage and row clicks
 * read. Loading is bracketed by requestOrders and stopLoading, and onIndex, onRefresh,
 * onOrderClosed and onComplete only post a task onto mainHandler.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.comparator.OrderDateComparator;
import com.evvevik.cwsi.accountpage.comparator.SafeOrderDateComparator;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.dialog.CancelOrderDialog;
import com.evvevik.cwsi.accountpage.dialog.OrderActionDialog;
import com.evvevik.cwsi.accountpage.dialog.StatusFilterDialog;
import com.evvevik.cwsi.accountpage.listener.Callback;
import com.evvevik.cwsi.accountpage.listener.PageListener;
import com.evvevik.cwsi.accountpage.listener.RefreshListener;
import com.evvevik.cwsi.accountpage.listener.SelectionListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.manager.PageManager;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.common.ConnectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderListTab3 implements View.OnClickListener, TabHost.TabContentFactory, OrderListener,
		TimeoutCallback, StatusListener, IndexListener, Callback, SelectionListener, PageListener, RefreshListener {
	/**
	 * Second code list passed with every subscription request built in requestStockInfo; it is
	 * shared by all instances.
	 */
	private static final ArrayList<String> extraCodes = new ArrayList<String>();

	static {
		extraCodes.add("A1");
		extraCodes.add("A8");
		extraCodes.add("A3");
	}

	/**
	 * Both handlers come from the no-argument Handler constructor, so they post to the looper of
	 * the thread that built this tab, and tasks posted on workHandler run on that same thread.
	 */
	private Handler mainHandler = null;
	private TextListener tabListener = null;
	private Handler workHandler = null;
	private OrderActionDialog detailDialog = null;

	/**
	 * Sort type handed to sortOrders and PageManager.startLoad: 1 after the sortAscRadio branch of
	 * onClick has run, 3 after the sortDescRadio branch.
	 */
	int sortMode = 1;
	/**
	 * One-based current page and total page count. Both are -1 until set, and only setSelection
	 * computes pageCount; for example, 45 filtered orders give 3 pages.
	 */
	int currentPage = -1;
	int pageCount = -1;

	/**
	 * Feed language sent through OrderTypeMapper with each subscription; setLanguage replaces it.
	 */
	private byte feedLanguage = 2;
	TableLayout orderTable = null;
	private View tabView = null;

	Activity activity = null;
	LayoutInflater inflater = null;
	private byte accountType = -1;
	private ImageView infoIcon = null;
	/**
	 * Maps each order's getSymbol value to its row position on the page now shown; renderPage
	 * clears and refills it.
	 */
	ConcurrentHashMap<String, Integer> rowIndexByOrderId = null;
	/**
	 * Per-stock caches keyed by the integer stock code. applyQuotes fills them, and clearCaches
	 * empties them before each page change or re-sort, so a page only sees data for the codes
	 * requested for it.
	 */
	ConcurrentHashMap<Integer, String> stockNames = null;
	private ConcurrentHashMap<Integer, Integer> stockLotSizes = null;
	private ConcurrentHashMap<Integer, String> stockLabels = null;
	private ConcurrentHashMap<Integer, Byte> stockSpreadTypes = null;
	/**
	 * Codes requested for quotes, stored as integer strings so that leading zeros are dropped
	 * ("00005" is kept as "5"); no code is added twice.
	 */
	private ArrayList<String> subscribedCodes = null;

	private Button filterButton = null;
	ImageButton refreshButton = null;
	private ImageButton searchButton = null;
	private RadioButton radioSortAsc = null;
	private RadioButton radioSortDesc = null;
	private Button firstPageButton = null;
	private Button prevPageButton = null;
	TextView pageLabel = null;
	private Button nextPageButton = null;
	private Button lastPageButton = null;

	/**
	 * allOrders gathers every order reported by onOrder. filteredOrders is the subset that passes
	 * the status filter, in the current sort order, and it is what paging and rendering read.
	 */
	ArrayList<OrderReply> allOrders = null;
	ArrayList<OrderReply> filteredOrders = null;

	private OrderReply selectedOrder = null;
	private HashMap<Integer, Boolean> statusFilter = null;
	private ScrollView scrollView = null;
	private StatusFilterDialog filterDialog = null;

	/**
	 * Filled once in the constructor; its width sets the width of each rendered row.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	public OrderListTab3(Activity activity, byte accountType, TextListener listener) {
		this.activity = activity;
		// Screen size is read before any row exists so that renderPage can stretch rows to the
		// full width.
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		tabListener = listener;
		this.accountType = accountType;

		statusFilter = new HashMap<Integer, Boolean>();
		rowIndexByOrderId = new ConcurrentHashMap<String, Integer>();

		stockNames = new ConcurrentHashMap<Integer, String>();
		stockLotSizes = new ConcurrentHashMap<Integer, Integer>();
		stockLabels = new ConcurrentHashMap<Integer, String>();
		stockSpreadTypes = new ConcurrentHashMap<Integer, Byte>();
		subscribedCodes = new ArrayList<String>();
		workHandler = new Handler();
		mainHandler = new Handler();

		allOrders = new ArrayList<OrderReply>();
		filteredOrders = new ArrayList<OrderReply>();

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabView = inflater.inflate(R.layout.order_list_tab, null);
		tabView.setPadding(0, 0, 0, 0);

		infoIcon = (ImageView) tabView.findViewById(R.id.infoIcon);
		infoIcon.setOnClickListener(this);

		scrollView = (ScrollView) tabView.findViewById(R.id.scrollView);
		filterButton = (Button) tabView.findViewById(R.id.filterButton);
		filterButton.setOnClickListener(this);

		refreshButton = (ImageButton) tabView.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);

		searchButton = (ImageButton) tabView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);

		radioSortAsc = (RadioButton) tabView.findViewById(R.id.sortAscRadio);
		radioSortAsc.setOnClickListener(this);

		radioSortDesc = (RadioButton) tabView.findViewById(R.id.sortDescRadio);
		radioSortDesc.setOnClickListener(this);

		// The tags record which radio is checked, because the buttons draw their own checked and
		// unchecked images; the date-sort radio starts checked.
		radioSortAsc.setTag(OrderStatus.statusTrue);
		radioSortAsc.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
		radioSortDesc.setTag(OrderStatus.statusFalse);
		radioSortDesc.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));

		firstPageButton = (Button) tabView.findViewById(R.id.firstPageButton);
		firstPageButton.setOnClickListener(this);

		prevPageButton = (Button) tabView.findViewById(R.id.prevPageButton);
		prevPageButton.setOnClickListener(this);

		pageLabel = (TextView) tabView.findViewById(R.id.pageLabel);

		nextPageButton = (Button) tabView.findViewById(R.id.nextPageButton);
		nextPageButton.setOnClickListener(this);

		lastPageButton = (Button) tabView.findViewById(R.id.lastPageButton);
		lastPageButton.setOnClickListener(this);

		orderTable = (TableLayout) tabView.findViewById(R.id.orderTable);
	}

	/** Moves the given tab back to the first page. */
	static void resetToFirstPage(OrderListTab3 tab) {
		tab.currentPage = 1;
	}

	public final void setLanguage(short language) {
		// The converted value only takes effect when the next subscription request is built.
		feedLanguage = PriceTypeUtil.toFeedLanguage(language);

		((RadioButton) tabView.findViewById(R.id.sortAscRadio)).setText(activity
				.getText(R.string.sortByDate));
		((RadioButton) tabView.findViewById(R.id.sortDescRadio)).setText(activity
				.getText(R.string.sortByBuy));
		((TextView) tabView.findViewById(R.id.titleLabel))
				.setText(R.string.order_status);
	}

	/*
	 * =================================================================================
	 * Register/unregister
	 * =================================================================================
	 */
	public final void registerListeners() {
		// All registrations except PageManager are keyed by accountType, so unregisterListeners
		// removes them by that key alone. PageManager holds one listener, which is cleared rather
		// than removed.
		PageManager.getInstance().setListener(this);
		ResponseDispatcher.getInstance().addStatusListener(accountType, this);
		QuoteManager.getInstance().subscribe(accountType, this);
		ResponseDispatcher.getInstance().addOrderListener(accountType, this);
	}

	public final void unregisterListeners() {
		ResponseDispatcher.getInstance().removeStatusListener(accountType);
		QuoteManager.getInstance().unsubscribe(accountType);
		ResponseDispatcher.getInstance().removeOrderListener(accountType);
		PageManager.getInstance().clearListener();
	}

	public final void reload() {
		// The trade date reply reaches onTradeDate, which then asks for the orders of that date.
		requestOrders();
		MiddlewareSender.getInstance().sendTradeDateQuery();
	}

	/*
	 * =================================================================================
	 * Clear order table
	 * =================================================================================
	 */
	public final void clearTable() {
		pageLabel.setText("");
		ViewUtils.clearRows(orderTable);
		System.gc();
		// Scrolls back to the top so that a new page is not shown at the old scroll offset.
		scrollView.scrollTo(0, 0);
	}

	public final void clearCaches() {
		// Must run before a page or sort change, because requestStockInfo only adds codes; without
		// it, codes from earlier pages would be requested again.
		stockNames.clear();
		stockLabels.clear();
		stockLotSizes.clear();
		stockSpreadTypes.clear();
		subscribedCodes.clear();
	}

	private void requestOrders() {
		// The timeout is armed only when no progress dialog exists, while stopLoading cancels it
		// only when one does.
		if (OrderStatus.progressDialog == null) {
			TimeoutHandler.getInstance().schedule(this);
		}
		workHandler.post(new OpenConnectionSafe(this));
	}

	final void stopLoading() {
		if (OrderStatus.progressDialog != null) {
			TimeoutHandler.getInstance().cancel();
		}
		workHandler.post(new CloseConnectionSafe(this));
	}

	final int pageStartIndex() {
		// The page size is fixed at 20: page 1 starts at index 0 and page 3 at index 40.
		return (currentPage - 1) * 20;
	}

	/** End index of the first page of the given tab. */
	static int firstPageEndIndex(OrderListTab3 tab) {
		// With a start of 0, the result is the smaller of 20 and the filtered order count, for
		// example 7 for 7 orders.
		return tab.pageEndIndex(0);
	}

	private int pageEndIndex(int pageStartIndex) {
		// Clamps the slice end to the list size. With 45 filtered orders, a start of 40 gives 45
		// and a start of 20 gives 40.
		int totalOrder = filteredOrders.size();

		if (pageStartIndex + 20 < totalOrder) {
			return pageStartIndex + 20;
		}

		return totalOrder;
	}

	/** Requests stock info for the orders of the first page up to the given end index. */
	static void requestFirstPage(OrderListTab3 tab, int end) {
		tab.requestStockInfo(0, end);
	}

	final synchronized void requestStockInfo(int start, int end) {
		// The loop stops at the smaller of end and the order count, so callers may pass 20 for a
		// shorter list.
		int orderCount = filteredOrders.size();

		if (end >= orderCount) {
			for (int i = start; i < orderCount; i++) {
				try {
					OrderReply order = filteredOrders.get(i);
					// A currency value that contains ';' carries the stock code in its third
					// field; otherwise the whole value is the code. Integer.valueOf normalises the
					// code, and any parse or index failure is swallowed, so that order is simply
					// not subscribed.
					if (order.getCurrency().contains(";")) {
						String fieldData = order.getCurrency().split(";")[2];
						if (!subscribedCodes.contains(String.valueOf(Integer.valueOf(fieldData)))) {
							subscribedCodes.add(String.valueOf(Integer.valueOf(fieldData)));
						}
					} else {
						if (!subscribedCodes.contains(String.valueOf(Integer.valueOf(filteredOrders.get(i).getCurrency())))) {
							subscribedCodes.add(String.valueOf(Integer.valueOf(filteredOrders.get(i).getCurrency())));
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			for (int i = start; i < end; i++) {
				try {
					OrderReply order = filteredOrders.get(i);
					if (order.getCurrency().contains(";")) {
						String fieldData = order.getCurrency().split(";")[2];
						if (!subscribedCodes.contains(String.valueOf(Integer.valueOf(fieldData)))) {
							subscribedCodes.add(String.valueOf(Integer.valueOf(fieldData)));
						}
					} else {
						if (!subscribedCodes.contains(String.valueOf(Integer.valueOf(filteredOrders.get(i).getCurrency())))) {
							subscribedCodes.add(String.valueOf(Integer.valueOf(filteredOrders.get(i).getCurrency())));
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// tempCodes is the same list object as subscribedCodes, so every code gathered since the
		// last clearCaches is sent again.
		ArrayList<String> tempCodes = subscribedCodes;

		// With no codes, no request is sent and loading ends at once.
		if (tempCodes.size() > 0) {
			OrderSender sender = OrderSender.getInstance();
			sender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance()
					.getQuoteServiceUser(), Session.getInstance().getTgt(),
					OrderTypeMapper.map(feedLanguage), false, tempCodes, extraCodes);
		} else {
			stopLoading();
		}
	}

	/** Fills the order table with the rows of the current page. */
	static void renderPage(OrderListTab3 tab) {
		// Rebuilds the visible table from filteredOrders for currentPage. Both paths end with
		// stopLoading, so every render call ends loading.
		if (tab.filteredOrders != null) {
			tab.clearTable();
			// The page label format receives the current page and the page count, for example 2
			// and 3.
			tab.pageLabel.setText(String.format(tab.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(),
					Integer.valueOf(tab.currentPage), Integer.valueOf(tab.pageCount)));
			tab.rowIndexByOrderId.clear();

			int start = tab.pageStartIndex();
			int end = tab.pageEndIndex(start);
			int rowIndex = 0;
			// rowIndex counts from 0 within the page, so the first row of every page gets the
			// first background colour.
			for (int index = start; index < end; index++) {
				OrderReply order = tab.filteredOrders.get(index);
				TableRow row = new TableRow(tab.activity);
				row.setTag(order);
				row.setOnClickListener(tab);

				View rowView = tab.inflater.inflate(R.layout.order_book_row, null);
				TableRow.LayoutParams params = new TableRow.LayoutParams(tab.displayMetrics.widthPixels,
						TableRow.LayoutParams.WRAP_CONTENT);
				((TableRow) rowView.findViewById(R.id.order_row)).setLayoutParams(params);

				// alternate row background colours
				if (rowIndex % 2 == 0) {
					rowView.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					rowView.setBackgroundColor(Color.parseColor("#161E2D"));
				}

				// Later lookups by symbol get this position within the current page, not the index
				// in filteredOrders.
				tab.rowIndexByOrderId.put(order.getSymbol(), rowIndex);
				rowIndex++;

				if (order.getBuy()) {
					((TextView) rowView.findViewById(R.id.order_row_side))
							.setText(R.string.buy);
					((TextView) rowView.findViewById(R.id.order_row_side))
							.setBackgroundColor(Color.BLUE);
				} else {
					((TextView) rowView.findViewById(R.id.order_row_side))
							.setText(R.string.sell);
					((TextView) rowView.findViewById(R.id.order_row_side))
							.setBackgroundColor(Color.RED);
				}

				try {
					// A stock name is shown only after applyQuotes has cached it; until then the
					// view keeps its layout text. The code is formatted by NumberFormatter, and
					// the raw string is shown if parsing fails.
					if (order.getCurrency().contains(";")) {
						String stockCode = order.getCurrency().split(";")[2];
						if (tab.stockNames.get(Integer.valueOf(stockCode)) != null) {
							((TextView) rowView.findViewById(R.id.order_row_stock_name))
									.setText(tab.stockNames.get(Integer.valueOf(stockCode)));
						}
						try {
							TextView codeLabel = (TextView) rowView.findViewById(R.id.order_row_stock_code);
							NumberFormatter.getInstance();
							codeLabel.setText(NumberFormatter.formatInt(1, Integer.valueOf(stockCode).intValue()));
						} catch (Exception e) {
							((TextView) rowView.findViewById(R.id.order_row_stock_code)).setText(stockCode);
						}
					} else {
						if (tab.stockNames.get(Integer.valueOf(order.getCurrency())) != null) {
							((TextView) rowView.findViewById(R.id.order_row_stock_name))
									.setText(tab.stockNames.get(Integer.valueOf(order.getCurrency())));
						}
						try {
							TextView codeLabel = (TextView) rowView.findViewById(R.id.order_row_stock_code);
							NumberFormatter.getInstance();
							codeLabel.setText(NumberFormatter.formatInt(1, Integer.valueOf(order.getCurrency()).intValue()));
						} catch (Exception e) {
							((TextView) rowView.findViewById(R.id.order_row_stock_code))
									.setText(order.getCurrency());
						}
					}
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_stock_name)).setText("");
				}

				// getAccount holds a decimal string, and BigDecimal.longValue drops any fraction,
				// so "1500.00" appears as a formatted 1500. The raw string is shown if parsing
				// fails.
				try {
					TextView amountLabel = (TextView) rowView.findViewById(R.id.order_row_order_qty);
					NumberFormatter.getInstance();
					amountLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getAccount())
							.longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_order_qty)).setText(order.getAccount());
				}

				// getExchange holds the compact timestamp. If it fails to parse, the date cell
				// keeps its layout default.
				try {
					((TextView) rowView.findViewById(R.id.order_row_date))
							.setText(OrderStatus.dateTimeFormat.format(OrderStatus.compactTimestampFormat.parse(order
									.getExchange())));
				} catch (Exception e) {
				}

				try {
					TextView priceLabel = (TextView) rowView.findViewById(R.id.order_row_price);
					NumberFormatter.getInstance();
					priceLabel.setText(NumberFormatter.formatCurrency(Float.valueOf(order.getPrice()).floatValue()));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_price)).setText(order.getPrice());
				}

				// Status text and both colours come from OrderStatus lookups; the first failure
				// skips the remaining settings, which keep their defaults.
				try {
					((TextView) rowView.findViewById(R.id.order_row_status))
							.setText(OrderStatus.getStatusText(tab.activity, order.getStatus()));
					((TextView) rowView.findViewById(R.id.order_row_status))
							.setBackgroundColor(Color.parseColor(OrderStatus.statusColors.get(order.getStatus())));
					((TextView) rowView.findViewById(R.id.order_row_status))
							.setTextColor(Color.parseColor(OrderStatus.statusTextColors.get(order.getStatus())));
				} catch (Exception e) {
				}

				try {
					((TextView) rowView.findViewById(R.id.order_row_time)).setText(order.getTimestamp());
				} catch (Exception e) {
				}

				// Order quantity and filled quantity (from getVenue) use the same decimal-to-long
				// formatting, with the raw string as fallback.
				try {
					TextView quantityLabel = (TextView) rowView.findViewById(R.id.order_row_quantity);
					NumberFormatter.getInstance();
					quantityLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getQuantity())
							.longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_quantity)).setText(order.getQuantity());
				}

				try {
					TextView executedLabel = (TextView) rowView.findViewById(R.id.order_row_filled_qty);
					NumberFormatter.getInstance();
					executedLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order
							.getVenue()).longValue())));
				} catch (Exception e) {
					((TextView) rowView.findViewById(R.id.order_row_filled_qty))
							.setText(order.getVenue());
				}

				row.addView(rowView);
				tab.orderTable.addView(row);
			}
			tab.stopLoading();
			return;
		}
		tab.stopLoading();
	}

	/** Sorts the filtered orders of the given tab. */
	static void applySortOrder(OrderListTab3 tab, int sortType) {
		tab.sortOrders(sortType);
	}

	private void sortOrders(int sortType) {
		// Both known sort types sort ascending with their comparator and then reverse the list,
		// which gives descending order under that comparator. Any other value leaves the list as
		// it is.
		switch (sortType) {
		case 1:
			try {
				Collections.sort(filteredOrders, new SafeOrderDateComparator());
				Collections.reverse(filteredOrders);
			} catch (Exception e) {
			}
			break;

		case 3:
			try {
				Collections.sort(filteredOrders, new OrderDateComparator());
				Collections.reverse(filteredOrders);
			} catch (Exception e) {
			}
			break;
		}
	}

	/* ============================================================================== */
	/* Override TabContentFactory */
	/* ============================================================================== */
	@Override
	public final View createTabContent(String arg0) {
		// The same view is returned on every call, so the tab content is built only once, in the
		// constructor.
		return tabView;
	}

	/* ================================================== */
	/* Handler */
	/* ================================================== */
	@Override
	public final void onClick(View arg0) {
		// Clicks are told apart by view identity. Table rows are recognised by having orderTable
		// as their parent, and the search and page buttons are tested after that check.
		if (arg0.equals(infoIcon)) {
			// The disclaimer needs the tab activity's context from the registry; without one,
			// nothing is shown.
			Context tabContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");

			if (tabContext != null) {
				DisclaimerDialog info = new DisclaimerDialog(tabContext);
				info.show();
			}
		} else if (arg0.equals(refreshButton)) {
			// Refresh drops the cached stock data and the rows; reload then starts a new order
			// request and a trade date query.
			clearCaches();
			clearTable();
			reload();
			requestOrders();
		} else if (arg0.equals(filterButton)) {
			ToolbarButtonBuilder.getInstance();
			ToolbarButtonBuilder.getInfoDialog().show();
		} else if (arg0.equals(radioSortDesc)) {
			// Switching sort goes back to page 1, re-sorts the current filtered list and requests
			// quotes for the first 20 orders, then asks PageManager to load with the new mode.
			currentPage = 1;
			sortMode = 3;

			updateRadioState(radioSortDesc);

			sortOrders(sortMode);
			// Page 1 may now hold other stocks: as on a page move, their names and lot sizes are
			// asked for again. Sorting by date does the same.
			clearCaches();
			requestStockInfo(0, 20);
			PageManager.getInstance().startLoad(sortMode);
		}
		else if (arg0.equals(radioSortAsc)) {
			currentPage = 1;
			sortMode = 1;

			// Unlike the other sort branch, this one also restarts loading. setSelection reaches
			// this branch through performClick when a new filter is applied.
			requestOrders();
			updateRadioState(radioSortAsc);

			sortOrders(sortMode);
			clearCaches();
			requestStockInfo(0, 20);
			PageManager.getInstance().startLoad(sortMode);
		}
		else if (arg0.getParent().equals(orderTable)) {
			// The row's tag is the OrderReply set in renderPage. The selection and its cached
			// stock details are published through ContextRegistry under fixed keys.
			OrderReply order = (OrderReply) arg0.getTag();
			selectedOrder = order;

			ContextRegistry.getInstance().put("ORDER_BOOK_ORDER", selectedOrder);

			// Each lookup parses the code on its own, and a failed parse stores a placeholder
			// instead: an empty name, a lot size of -1 or a spread type of -1.
			if (order.getCurrency().contains(";"))
			{
				String stockCode = order.getCurrency().split(";")[2];
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNames.get(Integer.valueOf(stockCode)));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
				}

				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", stockLotSizes.get(Integer.valueOf(stockCode)));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
				}

				try
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", stockSpreadTypes.get(Integer.valueOf(stockCode)));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
				}
			}
			else
			{
				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNames.get(Integer.valueOf(order.getCurrency())));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
				}

				try {
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", stockLotSizes.get(Integer.valueOf(order.getCurrency())));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
				}

				try
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", stockSpreadTypes.get(Integer.valueOf(order.getCurrency())));
				}
				catch (Exception e)
				{
					ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
				}
			}

			// A detail dialog is built only while the field is null; within this class, only
			// onError sets it back to null.
			if (detailDialog == null) {
				detailDialog = new OrderActionDialog(activity, this, order);
				detailDialog.show();
			}
		}
		else if (arg0.equals(searchButton))
		{
			// The filter dialog is reused until setSelection drops it, after which the next search
			// builds a new one.
			if (filterDialog == null) {
				filterDialog = new StatusFilterDialog(activity, this);
			}
			filterDialog.show();
		}
		// handle page navigation
		else if (arg0.equals(firstPageButton)) {
			// Each page button first checks the bounds, so nothing is requested on the first or
			// last page. For example, on page 2 of 3, next sets page 3 and requests codes for
			// index 40 up to the end of the list.
			if (currentPage > 1) {
				clearCaches();
				clearTable();

				currentPage = 1; // set back to first page

				requestOrders();
				// Passing 20 is enough here, because requestStockInfo clamps the end to the list
				// size.
				requestStockInfo(0, 20);
			}
		} else if (arg0.equals(lastPageButton)) {
			if (currentPage < pageCount) {
				clearCaches();
				clearTable();

				currentPage = pageCount;
				int start = pageStartIndex();
				int end = pageEndIndex(start);

				requestOrders();
				requestStockInfo(start, end);
			}
		} else if (arg0.equals(nextPageButton)) {
			if (currentPage < pageCount) {
				clearCaches();
				clearTable();

				currentPage++;
				int start = pageStartIndex();
				int end = pageEndIndex(start);

				requestOrders();
				requestStockInfo(start, end);
			}
		} else if (arg0.equals(prevPageButton)) {
			if (currentPage > 1) {
				clearCaches();
				clearTable();

				currentPage--;
				int start = pageStartIndex();
				int end = pageEndIndex(start);

				requestOrders();
				requestStockInfo(start, end);
			}
		}
	}

	private void updateRadioState(RadioButton selectedButton) {
		// Acts only when the clicked radio is unchecked, so clicking the checked radio leaves both
		// images unchanged.
		if (selectedButton.equals(radioSortDesc)) {
			if (((Integer) radioSortDesc.getTag()).equals(OrderStatus.statusFalse))
			{
				radioSortDesc.setTag(OrderStatus.statusTrue);
				radioSortDesc.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_checked));

				radioSortAsc.setTag(OrderStatus.statusFalse);
				radioSortAsc.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_unchecked));
			}
		} else if (selectedButton.equals(radioSortAsc)) {
			if (((Integer) radioSortAsc.getTag()).equals(OrderStatus.statusFalse))
			{
				radioSortAsc.setTag(OrderStatus.statusTrue);
				radioSortAsc.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_checked));

				radioSortDesc.setTag(OrderStatus.statusFalse);
				radioSortDesc.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_unchecked));
			}
		}
	}

	@Override
	public final void onIndex(MarketData arg0) {
		// The quote batch is applied on mainHandler's thread, where views may be changed.
		mainHandler.post(new ApplyStatusResult(this, arg0));
	}

	/** Applies a batch of quotes to the given tab. */
	static void deliverQuotes(OrderListTab3 tab, MarketData data) {
		tab.applyQuotes(data);
	}

	private synchronized void applyQuotes(MarketData m) {
		boolean stockUpdated = false;
		// The .HK suffix is removed from quote symbols before the comparison, so they must match
		// the normalised codes; for example, symbol 5.HK matches "5".
		for (QuoteInfo q : m.getQuotes()) {
			if (subscribedCodes.contains(q.getSymbol().replace(".HK", "")))
			{
				if (q.getCode() != null && q.getCode().length() > 0)
				{
					// Only numeric codes are cached. The parsed code becomes the key that
					// renderPage and the row click handler look up.
					if (ConnectionUtil.isNumeric(q.getCode()))
					{
						int key = Integer.parseInt(q.getCode());
						stockNames.put(key, q.getName()); // key = stock code
						stockLotSizes.put(key, q.getLotSize());
						stockSpreadTypes.put(key, q.getSpreadType());
						stockUpdated = true;
					}
				}
			}
		}

		TextView timeLabel = (TextView) tabView.findViewById(R.id.updateTimeLabel);
		if (stockUpdated && timeLabel != null) {
			// The update time is shown only when at least one stock from this batch was cached.
			timeLabel.setText(activity.getText(R.string.lastUpdateLabel) + m.getUpdateTime());
		}

		// When there are orders, PageManager is asked to load again in the current sort mode.
		if (filteredOrders.size() > 0) {
			PageManager.getInstance().startLoad(sortMode);
		}
	}

	@Override
	public final void onRefresh() {
		mainHandler.post(new ReloadStatusPage(this));
	}

	@Override
	public final void onData(OrderReply order) {
		try {
			// Takes the stock code the same way rendering does: the third ';' field, or else the
			// whole value.
			if (order.getCurrency().contains(";")) {
				String fieldData = order.getCurrency().split(";")[2];
				CancelOrderDialog d = new CancelOrderDialog(activity, this, order.getSymbol(),
						order.getBuy(), order.getTimestamp(), Integer.valueOf(fieldData),
						order.getPrice(), order.getQuantity());
				d.show();
			}
			else {
				CancelOrderDialog d = new CancelOrderDialog(activity, this, order.getSymbol(),
						order.getBuy(), order.getTimestamp(), Integer.valueOf(order.getCurrency()),
						order.getPrice(), order.getQuantity());
				d.show();
			}
		} catch (NumberFormatException e) {
			// A stock code that is not a number can't be sent with a cancel.
			ConnectionUtil.showToast(activity, activity.getString(R.string.cancel_order_error, order.getCurrency()));
		}
	}

	@Override
	public final void onStart() {
		// Starting restarts loading and sends the order detail text key to the owner; onStop sends
		// the modify text key instead.
		requestOrders();
		tabListener.onText("ORDER_DETAIL");
	}

	@Override
	public final void onStop() {
		tabListener.onText("MODIFY_ORDER");
	}

	@Override
	public final void setSelection(HashMap<String, Boolean> filter) {
		// The filter must have an entry for every status in allOrders, because the Boolean it
		// returns is unboxed by the if test.
		filteredOrders.clear();
		for (OrderReply order : allOrders) {
			if (filter.get(order.getStatus())) {
				filteredOrders.add(order);
			}
		}

		int orderCount = filteredOrders.size();

		currentPage = 1;

		if (orderCount > 0) {
			// The page count rounds up: 45 orders give 2 full pages plus 1, which is 3; 40 orders
			// give 2; an empty list still gets 1 page.
			pageCount = (orderCount % 20) > 0 ? (orderCount / 20) + 1
					: (orderCount / 20);
		} else {
			pageCount = 1;
		}

		// performClick runs the date-sort branch of onClick, which re-sorts, clears the caches and
		// requests quotes for page 1.
		radioSortAsc.performClick();
		filterDialog = null;
	}

	@Override
	public final HashMap<Integer, Boolean> getSelection() {
		// Returns the map object made in the constructor itself, so any change made by the caller
		// is visible here.
		return statusFilter;
	}

	@Override
	public final void onOrderClosed() {
		mainHandler.post(new UpdateStatusPages(this));
	}

	@Override
	public final void onOrder(OrderReply order) {
		// Orders are only appended here, while onOrderReset empties the list and the stock caches
		// so that a new batch does not mix with the old one.
		allOrders.add(order);
	}

	@Override
	public final void onOrderReset() {
		allOrders.clear();
		clearCaches();
	}

	@Override
	public final void onTradeDate(DataReply data) {
		// The trade date is passed as both arguments of the load request.
		MiddlewareSender.getInstance().sendLoadOrders(data.getData(), data.getData());
	}

	@Override
	public final void onComplete() {
		mainHandler.post(new ButtonClickTask(this));
	}

	@Override
	public final void onError() {
		// Setting the field back to null lets the next row click open a new detail dialog.
		if (detailDialog != null) {
			detailDialog.dismiss();
			detailDialog = null;
		}
	}

	@Override
	public final void onTimeout() {
		// A timeout ends loading through the same stopLoading path as a finished render.
		stopLoading();
	}
}
