/*
 * Shows one account's orders as a status-filtered, sortable table of 20 rows per page inside a
 * tab. refresh asks for the trade date, and onTradeDate asks for the orders. Orders arrive through
 * onOrderReset and onOrder into allOrders. setSelection filters allOrders into filteredOrders by
 * status, then clicks the primary sort radio, which sorts, collects page 1's stock codes into
 * stockCodes and subscribes their quotes. Each onSpreadInfo stores a lot size and spread type, and
 * PageManager.startLoad runs once the count of lot sizes equals the count of collected codes.
 * register attaches every listener under accountId and unregister detaches them.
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

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.comparator.OrderDateComparator;
import com.evvevik.cwsi.accountpage.comparator.SafeOrderDateComparator;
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
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.market.exception.DataException;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object is the tab's content factory, the click listener for every button and row, and the
 * receiver of order, status, selection, page, refresh, stock-name and spread-info callbacks.
 * onStockName, onRefresh, onOrderClosed and onComplete only post a task to updateHandler, so their
 * work runs on that Handler's thread rather than the caller's.
 */
public final class OrderListTab implements View.OnClickListener, TabHost.TabContentFactory, OrderListener, TimeoutCallback, StatusListener, Callback, SelectionListener, PageListener, RefreshListener, StockNameListener, SpreadInfoListener {
        
        /**
         * Built with the no-argument constructor, so it is bound to the Looper of the thread that
         * built this tab; four callbacks post their tasks here.
         */
        private Handler updateHandler = null;
        
        /**
         * Receives the text ORDER_DETAIL when a page load starts and MODIFY_ORDER when it stops.
         */
        private TextListener callback = null;
        
        /**
         * Used only by showLoading and hideLoading, so the open and release tasks run in the order
         * they were posted, on one thread.
         */
        private Handler pageHandler = null;
        /**
         * Non-null while an action dialog opened from a row tap is referenced; while set, it
         * blocks opening another, and onError dismisses and clears it.
         */
        private OrderActionDialog orderDialog = null;
        
        // 1: primary sort, 3: secondary sort
        int orderType = 1;
        /**
         * One-based page number; it stays -1 until a selection, a radio click or resetCurrentPage
         * sets it.
         */
        int currentPage = -1;
        /**
         * Number of 20-row pages in filteredOrders, computed in setSelection; it is -1 before the
         * first selection and at least 1 afterwards.
         */
        int pageCount = -1;
        
        /**
         * Feed language sent with every quote subscribe and unsubscribe; setLanguage replaces it.
         */
        private byte feedLanguage = 2;
        
        TableLayout tableLayout = null;
        
        /**
         * The layout inflated once in the constructor and returned by every createTabContent call.
         */
        private View rootView = null;
        
        Activity activity = null;
        /**
         * Kept so populateTable can inflate one row layout per order.
         */
        LayoutInflater inflater = null;
        
        /**
         * Key under which this tab registers with the dispatchers, and which every market-data
         * request carries.
         */
        private byte accountId = -1;
        
        private ImageView infoIcon = null;
        
        /**
         * Maps each order symbol on the current page to its zero-based row position; only
         * populateTable clears and refills it.
         */
        ConcurrentHashMap<String, Integer> rowIndexByKey = null;
        
        /**
         * Maps a stock code to its name. storeStockNames fills it and clearCaches empties it;
         * populateTable and row taps read it.
         */
        ConcurrentHashMap<Integer, String> stockNames = null;
        /**
         * Maps a stock code to its lot size, from onSpreadInfo. Its size is compared with
         * stockCodes to decide when loading starts, so it must be emptied whenever stockCodes is.
         */
        private ConcurrentHashMap<Integer, Integer> lotSizes = null;

        private ConcurrentHashMap<Integer, String> pendingNames = null;
        /**
         * Maps a stock code to its spread type, from onSpreadInfo. clearCaches leaves it
         * untouched, so entries from earlier pages remain.
         */
        private ConcurrentHashMap<Integer, Byte> spreadTypes = null;
        
        /**
         * Distinct stock codes of the orders on the current page, in first-seen order. It drives
         * quote subscriptions, cancellations and the completion count in onSpreadInfo.
         */
        private ArrayList<Integer> stockCodes = null;
        
        private Button filterButton = null;
        
        ImageButton reloadButton = null;
        
        private ImageButton searchButton = null;
        private RadioButton radioPrimary = null;
        private RadioButton radioSecondary = null;
        private Button firstPageButton = null;
        private Button prevPageButton = null;
        TextView pageLabel = null;
        private Button nextPageButton = null;
        private Button lastPageButton = null;
        
        /**
         * Every order received since the last onOrderReset, in arrival order.
         */
        ArrayList<OrderReply> allOrders = null;
        /**
         * The part of allOrders whose status the filter dialog selected. sortOrders sorts it in
         * place, and it is cut into pages of 20.
         */
        ArrayList<OrderReply> filteredOrders = null;
        /**
         * The order of the last tapped row, also published to ContextRegistry.
         */
        private OrderReply selectedOrder = null;
        /**
         * Returned as it is by getSelection.
         */
        private HashMap<Integer, Boolean> selectionMap = null;
        
        private ScrollView scrollView = null;

        /**
         * Created on demand by the search button and dropped in setSelection, so after a selection
         * the next search builds a new dialog.
         */
        private StatusFilterDialog filterDialog = null;

        /**
         * Filled in the constructor; its width in pixels sizes every table row.
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();

        /**
         * Must run on a thread with a Looper, since both Handlers are created here from the
         * current thread. It inflates the layout, looks up every control and makes this object
         * their click listener.
         */
        public OrderListTab(Activity activity, byte account, TextListener callback) {
                // Set Activity
                this.activity = activity;
                
                // Set Callback
                this.callback = callback;
                
                // Set Account ID
                this.accountId = account;
                
                // Init display metrics
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Initialize containers
                this.selectionMap = new HashMap<Integer, Boolean>();
                this.rowIndexByKey = new ConcurrentHashMap<String, Integer>();
                this.stockNames = new ConcurrentHashMap<Integer, String>();
                this.lotSizes = new ConcurrentHashMap<Integer, Integer>();
                this.pendingNames = new ConcurrentHashMap<Integer, String>();
                this.spreadTypes = new ConcurrentHashMap<Integer, Byte>();
                this.stockCodes = new ArrayList<Integer>();
                this.allOrders = new ArrayList<OrderReply>();
                this.filteredOrders = new ArrayList<OrderReply>();
                
                // Initialize Handlers
                this.pageHandler = new Handler();
                this.updateHandler = new Handler();
                
                // Inflate tab view layout
                this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; createTabContent hands it out for the tab host to
                // attach.
                this.rootView = inflater.inflate(R.layout.order_list_tab, null);
                this.rootView.setPadding(0, 0, 0, 0);
                
                //  Initialize Scrollview 
                if (this.scrollView == null) this.scrollView = (ScrollView)this.rootView.findViewById(R.id.scrollView); 
        
                // Set button listeners
                if (this.filterButton == null) {
                        this.filterButton = (Button)this.rootView.findViewById(R.id.filterButton);
                        this.filterButton.setOnClickListener(this);
                }

                if (this.infoIcon == null) {
                        this.infoIcon = (ImageView)this.rootView.findViewById(R.id.infoIcon);
                        this.infoIcon.setOnClickListener(this);
                }
                
                if (this.reloadButton == null) {
                        this.reloadButton = (ImageButton)this.rootView.findViewById(R.id.refreshButton);
                        this.reloadButton.setOnClickListener(this);
                }
                
                if (this.searchButton == null) {
                        this.searchButton = (ImageButton)this.rootView.findViewById(R.id.searchButton);
                        this.searchButton.setOnClickListener(this);
                }
                
                if (this.radioPrimary == null) {
                        this.radioPrimary = (RadioButton) this.rootView.findViewById(R.id.sortAscRadio);
                        this.radioPrimary.setOnClickListener(this);
                }
                if (this.radioSecondary == null) {
                        this.radioSecondary = (RadioButton) this.rootView.findViewById(R.id.sortDescRadio);
                        this.radioSecondary.setOnClickListener(this);
                }
                // The tags record checked state as OrderStatus.statusTrue or statusFalse, and
                // updateRadioSelection reads them, so the primary radio starts as the checked one.
                this.radioPrimary.setTag(OrderStatus.statusTrue);
                this.radioPrimary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
                this.radioSecondary.setTag(OrderStatus.statusFalse);
                this.radioSecondary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
                
                // The paging buttons and page label are looked up unconditionally. populateTable
                // writes pageLabel's text and clearTable empties it.
                this.firstPageButton = (Button)this.rootView.findViewById(R.id.firstPageButton);
                this.firstPageButton.setOnClickListener(this);
                this.prevPageButton = (Button)this.rootView.findViewById(R.id.prevPageButton);
                this.prevPageButton.setOnClickListener(this);
                
                this.pageLabel = (TextView)this.rootView.findViewById(R.id.pageLabel);
                
                this.nextPageButton = (Button)this.rootView.findViewById(R.id.nextPageButton);
                this.nextPageButton.setOnClickListener(this);
                this.lastPageButton = (Button)this.rootView.findViewById(R.id.lastPageButton);
                this.lastPageButton.setOnClickListener(this);
                
                //  Initialize table
                this.tableLayout = (TableLayout) this.rootView.findViewById(R.id.orderTable);
        }
        
        /**
         * Static entry point that puts the tab back on page 1 without redrawing or requesting
         * anything.
         */
        static void resetCurrentPage(OrderListTab tab) {
                tab.currentPage = 1;
        }
        
        /**
         * Converts the UI language with PriceTypeUtil and relabels the sort radios and title.
         * Requests already sent keep the old feed language, while later subscribe and unsubscribe
         * calls use the new one.
         */
        public final void setLanguage(short lang) {
                this.feedLanguage = PriceTypeUtil.toFeedLanguage(lang);

                ((RadioButton) this.rootView.findViewById(R.id.sortAscRadio)).setText(this.activity.getText(R.string.sortByDate));
                ((RadioButton) this.rootView.findViewById(R.id.sortDescRadio)).setText(this.activity.getText(R.string.sortByBuy));
                ((TextView) this.rootView.findViewById(R.id.titleLabel)).setText(R.string.order_status);
        }

        /**
         * Attaches this tab to PageManager and, under accountId, to the status, spread-info,
         * stock-name and order streams. It is called before refresh so that replies reach this
         * tab.
         */
        public final void register() {
                PageManager.getInstance().setListener(this);
                ResponseDispatcher.getInstance().addStatusListener(accountId, this);
                DataSubscriptionManager.getInstance().addSpreadInfoListener(accountId, this);
                DataSubscriptionManager.getInstance().addStockNameListener(accountId, this);
                ResponseDispatcher.getInstance().addOrderListener(accountId, this);
        }

        /**
         * Detaches every source attached by register. PageManager's listener is cleared outright
         * rather than matched against this tab.
         */
        public final void unregister() {
                ResponseDispatcher.getInstance().removeStatusListener(accountId);
                DataSubscriptionManager.getInstance().removeSpreadInfoListener(accountId);
                DataSubscriptionManager.getInstance().removeStockNameListener(accountId);
                PageManager.getInstance().clearListener();
                ResponseDispatcher.getInstance().removeOrderListener(accountId);
        }
        
        /**
         * Starts the load chain. It shows loading, then asks for the trade date, whose reply
         * arrives in onTradeDate and triggers the order download.
         */
        public final void refresh() {
                this.showLoading();
                MiddlewareSender.getInstance().sendTradeDateQuery();
        }
        
        /**
         * Unsubscribes quotes and cancels stock-name requests for every code in stockCodes, so it
         * must run before clearCaches empties that list. Each request has its own try, so a
         * DataException in the first still lets the second run.
         */
        public final void cancelRequests() {
                try {
                        MarketDataRequests.init();
                        MarketDataRequests.unsubscribeQuotes(accountId, this.stockCodes, this.feedLanguage);
                }
                catch (DataException dex) {}

                try {
                        MarketDataRequests.init();
                        MarketDataRequests.cancelStockNames(accountId, this.stockCodes);
                }
                catch (DataException dex) {}
        }
        
        /**
         * Empties the visible rows and page label and scrolls to the top; the caches and order
         * lists are left as they are.
         */
        public final void clearTable() {
                this.pageLabel.setText("");
                
                ViewUtils.clearRows(tableLayout);
                System.gc();
                
                this.scrollView.scrollTo(0, 0);
        }
        
        /**
         * Empties the per-page stock caches; spreadTypes and the order lists are kept. Once
         * stockCodes is empty, a later cancelRequests has nothing to cancel.
         */
        public final void clearCaches() {
                this.stockNames.clear();
                this.pendingNames.clear();
                this.lotSizes.clear();
                this.stockCodes.clear();
        }
        
        private void showLoading() {
                // The timeout is only armed when no progress dialog exists. hideLoading
                // cancels it only when one does, and onTimeout calls hideLoading in turn.
                if (OrderStatus.progressDialog == null) TimeoutHandler.getInstance().schedule(this);
                // The open task is posted rather than run, so it executes after the current
                // callback returns, in posting order with any release task.
                this.pageHandler.post(new OpenHandleForModifyPage(this));
        }
        
        /**
         * Package-visible because populateTable and onTimeout end loading through it.
         */
        final void hideLoading() {
                if (OrderStatus.progressDialog != null) TimeoutHandler.getInstance().cancel();
                this.pageHandler.post(new ReleaseHandleForModifyPage(this));
        }
        
        /**
         * Index of the first order on the current page: page 3 gives (3-1)*20 = 40. Before a page
         * is set, -1 gives -40.
         */
        final int getPageOffset() {
                return ((this.currentPage-1) * 20);
        }
        
        /**
         * Static entry point for the end index of page 1, which is min(20, filteredOrders.size()).
         */
        static int getFirstPageEnd(OrderListTab tab) {
                return tab.getPageEnd(0);
        }
        
        /**
         * Exclusive end index for a page starting at offset. With 45 filtered orders, offset 40
         * gives 45 and offset 20 gives 40; with exactly 40 orders, offset 20 also gives 40, since
         * the size is kept when offset+20 is not below it.
         */
        private int getPageEnd(int offset) {
                int result = filteredOrders.size();
                
                if ((offset + 20) < result)
                        result = (offset + 20);
                
                return result;
        }
        
        /**
         * Static entry point that collects codes for the orders from index 0 up to max.
         */
        static void requestFirstPageDetails(OrderListTab tab, int max) {
                tab.requestStockDetails(0, max);
        }
        
        /**
         * Collects the stock codes of filteredOrders from offset up to min(max, size) into
         * stockCodes, then subscribes their quotes. It is synchronized with storeStockNames, which
         * removes codes from the same list. It adds to whatever stockCodes already holds, so
         * callers that change page clear it first.
         */
        final synchronized void requestStockDetails(int offset, int max) {
                String key = null;
                
                // The two branches differ only in their upper bound: the list size when max
                // reaches it, otherwise max.
                int total = filteredOrders.size();
                if (max >= total) {
                        for (int i = offset; i < total; i++) {
                                try {
                                        OrderReply order = filteredOrders.get(i);
                                        // A currency value holding semicolons carries the stock
                                        // code in its third field, so "a;b;123" yields 123;
                                        // otherwise the whole value is the code. Fewer than three
                                        // fields or a non-numeric code throws, and that order is
                                        // skipped.
                                        if (order.getCurrency().contains(";")) {
                                                key = order.getCurrency().split(";")[2];
                                                // Checking contains before add keeps the list free
                                                // of duplicates when several orders share a stock.
                                                if (!this.stockCodes.contains(Integer.valueOf(key))) {
                                                        this.stockCodes.add(Integer.valueOf(key));
                                                }
                                        }
                                        else {
                                                key = order.getCurrency();
                                                if (!this.stockCodes.contains(Integer.valueOf(key))) {
                                                        this.stockCodes.add(Integer.valueOf(key));
                                                }
                                        }
                                } catch (Exception e) { e.printStackTrace(); }
                        }
                }
                else {
                        // Same extraction as above, except that failures here are dropped without
                        // printing a stack trace.
                        for (int i = offset; i < max; i++) {                        
                                try {
                                        OrderReply order = filteredOrders.get(i);
                                        if (order.getCurrency().contains(";")) {
                                                key = order.getCurrency().split(";")[2];
                                                if (!this.stockCodes.contains(Integer.valueOf(key))) {
                                                        this.stockCodes.add(Integer.valueOf(key));
                                                }
                                        }
                                        else {
                                                key = order.getCurrency();
                                                if (!this.stockCodes.contains(Integer.valueOf(key))) {
                                                        this.stockCodes.add(Integer.valueOf(key));
                                                }
                                        }
                                } catch (Exception ex) { }
                        }
                }
                
                // When no code was collected, nothing is subscribed here and this method does not
                // end the loading state.
                if ((this.stockCodes != null) && (this.stockCodes.size() > 0)) {
                        ArrayList<Integer> stocks = this.stockCodes;
                        int count = stocks.size();
                        if (count <= 0) {
                                this.hideLoading();
                        }
                        else {
                                // Quotes are requested in batches of at most 5 codes
                                if (count > 5) {
                                        // Ceiling of count/5: 12 codes give 2 + 1 = 3 batches,
                                        // holding indices 0-4, 5-9 and 10-11; 10 codes give
                                        // exactly 2.
                                        int pages = (count / 5) + ((count % 5) > 0 ? 1: 0);
                                        for (int i = 0; i < pages; i++) {
                                                ArrayList<Integer> page = new ArrayList<Integer>();
                                                // The bound check trims the last batch to the codes
                                                // that remain.
                                                for (int j = 0; j < 5; j++) {
                                                        if (((i * 5) + j) < count)
                                                                page.add(stocks.get((i * 5) + j));
                                                }
                                                // A DataException on one batch is swallowed, and the
                                                // remaining batches are still sent.
                                                try { 
                                                        MarketDataRequests.init();
                                                        MarketDataRequests.subscribeQuotes(accountId, page, feedLanguage);
                                                }
                                                catch (DataException dex) {}
                                        }
                                }
                                else {
                                        // Five or fewer codes go out as one request, which passes
                                        // the stockCodes list object itself.
                                        try { 
                                                MarketDataRequests.init();
                                                MarketDataRequests.subscribeQuotes(accountId, stocks, feedLanguage);
                                        }
                                        catch (DataException dex) {}
                                }
                        }
                }
        }
        
        // Rebuilds the table rows for the current page of filtered orders
        static void populateTable(OrderListTab tab) {
                // Clears any previous rows and resets the row-index map, then builds one row for
                // each order in the current page range. hideLoading runs at the end even
                // when filteredOrders is null.
                if (tab.filteredOrders != null) {
                        // clearTable also resets the scroll position, so each redraw starts at the
                        // top.
                        tab.clearTable();
                        // The page text comes from a string resource filled with currentPage and
                        // pageCount, for example 2 and 3.
                        tab.pageLabel.setText(String.format(tab.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(),
                                        Integer.valueOf(tab.currentPage), Integer.valueOf(tab.pageCount)));
                        tab.rowIndexByKey.clear();
                        
                        // Rows cover filteredOrders from offset up to end; page 3 of 45 orders
                        // draws indices 40 to 44 as rows 0 to 4.
                        int offset = tab.getPageOffset();
                        int end = tab.getPageEnd(offset);
                        int rowIndex = 0;
                        for (; offset < end; offset++) {
                                OrderReply order = tab.filteredOrders.get(offset);
                                // Each TableRow wraps an inflated row view, carries its order as
                                // its tag and uses this tab as click listener; onClick gets the
                                // order back through getTag.
                                TableRow row = new TableRow(tab.activity);
                                row.setTag(order);
                                row.setOnClickListener(tab);
                                
                                View rowView = tab.inflater.inflate(R.layout.order_book_row, null);
                                // Every row is as wide as the screen in pixels, as read once in
                                // the constructor.
                                TableRow.LayoutParams params = new TableRow.LayoutParams(tab.displayMetrics.widthPixels, TableRow.LayoutParams.WRAP_CONTENT);
                                ((TableRow) rowView.findViewById(R.id.order_row)).setLayoutParams(params);
                                
                                // Alternate row background colours
                                if (rowIndex % 2 == 0) rowView.setBackgroundColor(Color.parseColor("#334053"));
                                else rowView.setBackgroundColor(Color.parseColor("#161E2D"));
                                
                                // Symbols are the keys, so when two orders share a symbol only the
                                // later row index is kept.
                                tab.rowIndexByKey.put(order.getSymbol(), rowIndex);
                                rowIndex++;
                                
                                TextView sideLabel = (TextView) rowView.findViewById(R.id.order_row_side);
                                if (order.getBuy()) {
                                        sideLabel.setText(R.string.buy);
                                        sideLabel.setBackgroundColor(Color.BLUE);
                                }
                                else {
                                        sideLabel.setText(R.string.sell);
                                        sideLabel.setBackgroundColor(Color.RED);
                                }
                                
                                // Same code extraction as requestStockDetails; the raw value is
                                // shown when it can't be parsed as an integer.
                                String code = order.getCurrency().contains(";") ? order.getCurrency().split(";")[2] : order.getCurrency();
                                TextView codeLabel = (TextView) rowView.findViewById(R.id.order_row_stock_code);
                                try {
                                        NumberFormatter.getInstance();
                                        codeLabel.setText(NumberFormatter.formatInt(1, Integer.valueOf(code).intValue()));
                                } catch (Exception e) {
                                        codeLabel.setText(code);
                                }
                                
                                TextView nameLabel = (TextView) rowView.findViewById(R.id.order_row_stock_name);
                                try {
                                        // A name appears only once storeStockNames has cached it.
                                        // After clearCaches the cell stays empty until a new name
                                        // reply arrives and the table is redrawn.
                                        if (tab.stockNames.get(Integer.valueOf(code)) != null) {
                                                nameLabel.setText(tab.stockNames.get(Integer.valueOf(code)));
                                        }
                                } catch (Exception e) {
                                        nameLabel.setText("");
                                }
                                
                                TextView filledLabel = (TextView) rowView.findViewById(R.id.order_row_order_qty);
                                try {
                                        NumberFormatter.getInstance();
                                        // The value from getAccount is parsed as a BigDecimal and
                                        // truncated to a long, so "1500.7" shows as 1500,
                                        // formatted. A non-numeric value is shown as received.
                                        filledLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getAccount()).longValue())));
                                } catch (Exception e) {
                                        filledLabel.setText(order.getAccount());
                                }
                                
                                // The timestamp from getExchange is parsed in the compact format
                                // and rendered again in the display format; if parsing fails, the
                                // cell keeps whatever the layout holds.
                                try {
                                        ((TextView) rowView.findViewById(R.id.order_row_date))
                                                        .setText(OrderStatus.dateTimeFormat.format(OrderStatus.compactTimestampFormat.parse(order.getExchange())));
                                } catch (Exception e) { }
                                
                                TextView priceLabel = (TextView) rowView.findViewById(R.id.order_row_price);
                                try {
                                        NumberFormatter.getInstance();
                                        // The price is parsed as a float before formatting, so
                                        // long decimal prices can lose precision; on failure the
                                        // raw string is shown.
                                        priceLabel.setText(NumberFormatter.formatCurrency(Float.valueOf(order.getPrice()).floatValue()));
                                } catch (Exception e) {
                                        priceLabel.setText(order.getPrice());
                                }
                                
                                // Status text, background and text colour come from OrderStatus
                                // lookups by status. A failure stops at the first failing call and
                                // leaves the later settings unset.
                                try {
                                        TextView statusLabel = (TextView) rowView.findViewById(R.id.order_row_status);
                                        statusLabel.setText(OrderStatus.getStatusText(tab.activity, order.getStatus()));
                                        statusLabel.setBackgroundColor(Color.parseColor(OrderStatus.statusColors.get(order.getStatus())));
                                        statusLabel.setTextColor(Color.parseColor(OrderStatus.statusTextColors.get(order.getStatus())));
                                } catch (Exception e) { }
                                
                                try {
                                        ((TextView) rowView.findViewById(R.id.order_row_time)).setText(order.getTimestamp());
                                } catch (Exception e) { }
                                
                                TextView quantityLabel = (TextView) rowView.findViewById(R.id.order_row_quantity);
                                try {
                                        NumberFormatter.getInstance();
                                        // The quantity follows the same parse, truncate and format
                                        // path as the getAccount column.
                                        quantityLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getQuantity()).longValue())));
                                } catch (Exception e) {
                                        quantityLabel.setText(order.getQuantity());
                                }
                                
                                TextView outstandingLabel = (TextView) rowView.findViewById(R.id.order_row_filled_qty);
                                try {
                                        NumberFormatter.getInstance();
                                        // The getVenue value is formatted through the same path.
                                        outstandingLabel.setText(NumberFormatter.formatLong(Long.valueOf(new BigDecimal(order.getVenue()).longValue())));
                                } catch (Exception e) {
                                        outstandingLabel.setText(order.getVenue());
                                }
                                
                                row.addView(rowView);
                                tab.tableLayout.addView(row);
                        }
                }
                tab.hideLoading();
        }
        
        /**
         * Static entry point to sortOrders for the given type.
         */
        static void applySort(OrderListTab tab, int type) {
                tab.sortOrders(type);
        }
        
        /**
         * Sorts filteredOrders in place with the comparator for type 1 or 3, then reverses the
         * result. Any other type leaves the order alone. An exception is swallowed, and the
         * reverse step then does not run.
         */
        private void sortOrders(int type) {
                try {
                        switch (type) {
                                case 1:
                                        Collections.sort(this.filteredOrders, new SafeOrderDateComparator());
                                        Collections.reverse(this.filteredOrders);
                                        break;
                                case 3:
                                        Collections.sort(this.filteredOrders, new OrderDateComparator());
                                        Collections.reverse(this.filteredOrders);
                                        break;
                                default: break;
                        }
                } catch (Exception e) { }
        }

        /**
         * Every tag gets the same root view built in the constructor.
         */
        @Override
        public final View createTabContent(String tag) {
                return this.rootView;
        }
        
        /**
         * Dispatches on which view was clicked. Table rows are recognised by having tableLayout as
         * parent, and that test comes after the sort radios and before the search and paging
         * buttons.
         */
        @Override
        public final void onClick(View view) {
                if (view.equals(infoIcon)) {
                        // The disclaimer needs the context stored under TAB_ACTIVITY_CONTEXT;
                        // without it, the tap does nothing.
                        Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                        if (context != null) new DisclaimerDialog(context).show();
                }
                else if (view.equals(reloadButton)) {
                        // Reload drops the caches and rows first, so stale names and rows don't
                        // show during the new load. refresh already calls showLoading, so the open
                        // task is posted twice.
                        this.clearCaches();
                        this.clearTable();
                        this.refresh();
                        this.showLoading();
                }
                else if (view.equals(filterButton)) {
                    // This button shows the dialog held by ToolbarButtonBuilder, not the status
                    // filter dialog.
                    ToolbarButtonBuilder.getInstance();
                    ToolbarButtonBuilder.getInfoDialog().show();
                }
                else if (view.equals(radioSecondary)) {
                        this.currentPage = 1;
                        // Type 3 selects OrderDateComparator in sortOrders.
                        this.orderType = 3;
                        updateRadioSelection(radioSecondary);
                        this.sortOrders(this.orderType);
                        // Page 1 may now hold other stocks: as in the paging branches, their
                        // names and lot sizes are asked for, and onSpreadInfo draws it again.
                        this.cancelRequests();
                        this.clearCaches();
                        // The end index is min(20, size), so only page 1's codes are requested.
                        this.requestStockDetails(0, this.getPageEnd(0));
                        PageManager.getInstance();
                        PageManager.startLoad(this.orderType);
                }
                else if (view.equals(radioPrimary)) {
                        this.currentPage = 1;
                        // Type 1 selects SafeOrderDateComparator; setSelection reaches this branch
                        // through performClick.
                        this.orderType = 1;
                        updateRadioSelection(radioPrimary);
                        this.sortOrders(this.orderType);
                        // Page 1 may now hold other stocks: as in the paging branches, their
                        // names and lot sizes are asked for, and onSpreadInfo draws it again.
                        this.cancelRequests();
                        this.clearCaches();
                        this.requestStockDetails(0, this.getPageEnd(0));
                        PageManager.getInstance();
                        PageManager.startLoad(this.orderType);
                }
                else if (view.getParent().equals(tableLayout)) {
                        // The row's tag is the OrderReply set in populateTable.
                        OrderReply order = (OrderReply)view.getTag();
                        selectedOrder = order;
                        ContextRegistry.getInstance().put("ORDER_BOOK_ORDER", selectedOrder);
                        
                        // Name, lot size and spread type are published to ContextRegistry under
                        // fixed keys. A code that fails to parse stores "", -1 or (byte) -1
                        // instead, while a parsed code with no cached entry stores null from the
                        // map lookup.
                        if (order.getCurrency().contains(";")) {
                                String key = order.getCurrency().split(";")[2];
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", this.stockNames.get(Integer.valueOf(key)));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
                                }
                                
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", this.lotSizes.get(Integer.valueOf(key)));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
                                }
                                
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", this.spreadTypes.get(Integer.valueOf(key)));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte)-1));
                                }
                        }
                        else {
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", this.stockNames.get(Integer.valueOf(order.getCurrency())));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
                                }
                                
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", this.lotSizes.get(Integer.valueOf(order.getCurrency())));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
                                }
                                
                                try {
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", this.spreadTypes.get(Integer.valueOf(order.getCurrency())));
                                } catch (Exception e) { 
                                        ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte)-1));
                                }
                        }
                        
                        // A tap while a dialog is still referenced opens nothing; onError is where
                        // this class clears the reference.
                        if (this.orderDialog == null) {
                                this.orderDialog = new OrderActionDialog(this.activity, this, order);
                                this.orderDialog.show();
                        }
                }
                else if (view.equals(searchButton)) {
                        // The status filter dialog gets this tab as its selection listener, and
                        // setSelection later receives the chosen statuses.
                        if (filterDialog == null) filterDialog = new StatusFilterDialog(this.activity, this);
                        filterDialog.show();
                }
                else if (view.equals(firstPageButton)) {
                        // Each paging branch cancels requests before clearing caches, since
                        // cancelRequests reads stockCodes. It then moves the page, shows loading
                        // and asks for the new page's codes, leaving the redraw to the reply path
                        // through onSpreadInfo.
                        if (currentPage > 1) {
                                this.cancelRequests();
                                this.clearCaches();
                                this.clearTable();
                                currentPage = 1;
                                this.showLoading();
                                // 20 is passed straight through, and requestStockDetails clamps it
                                // to the list size.
                                this.requestStockDetails(0, 20);
                        }
                }
                else if (view.equals(lastPageButton)) {
                        // With 45 orders and pageCount 3, this jumps to offset 40 and end 45.
                        if (currentPage < pageCount) {
                                this.cancelRequests();
                                this.clearCaches();
                                this.clearTable();
                                currentPage = pageCount;
                                int offset = this.getPageOffset();
                                int limit = this.getPageEnd(offset);
                                this.showLoading();
                                this.requestStockDetails(offset, limit);
                        }
                }
                else if (view.equals(nextPageButton)) {
                        if (currentPage < pageCount) {
                                this.cancelRequests();
                                this.clearCaches();
                                this.clearTable();
                                // Moving from page 2 to page 3 of 3 gives offset 40 and end 45.
                                this.currentPage = this.currentPage + 1;
                                int offset = this.getPageOffset();
                                int limit = this.getPageEnd(offset);
                                this.showLoading();
                                this.requestStockDetails(offset, limit);
                        }
                }
                else if (view.equals(prevPageButton)) {
                        if (currentPage > 1) {
                                this.cancelRequests();
                                this.clearCaches();
                                this.clearTable();
                                // Moving from page 3 back to 2 gives offset 20 and end 40.
                                currentPage = currentPage - 1;
                                int offset = this.getPageOffset();
                                int limit = this.getPageEnd(offset);
                                this.showLoading();
                                this.requestStockDetails(offset, limit);
                        }
                }
        }
        
        /**
         * Swaps both radios only when the tapped one is tagged statusFalse, so tapping the radio
         * that is already checked changes neither. The tags are cast to Integer, so they must hold
         * Integer values.
         */
        private void updateRadioSelection(RadioButton button) {
                if (button.equals(radioSecondary)) {
                        if (((Integer)radioSecondary.getTag()).equals(OrderStatus.statusFalse)) {
                                radioSecondary.setTag(OrderStatus.statusTrue);
                                radioSecondary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
                                radioPrimary.setTag(OrderStatus.statusFalse);
                                radioPrimary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
                        }
                }
                else if (button.equals(radioPrimary)) {
                        if (((Integer)radioPrimary.getTag()).equals(OrderStatus.statusFalse)) {
                                radioPrimary.setTag(OrderStatus.statusTrue);
                                radioPrimary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
                                radioSecondary.setTag(OrderStatus.statusFalse);
                                radioSecondary.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
                        }
                }
        }

        @Override
        public final void onStockName(StockNameResponse response) {
                // Only posts the reply, so names are stored on updateHandler's thread rather than
                // the caller's.
                this.updateHandler.post(new ApplyModifyResultTask(this, response));
        }
        
        /**
         * Static entry point to storeStockNames.
         */
        static void applyStockNames(OrderListTab tab, StockNameResponse response) {
                tab.storeStockNames(response);
        }
        
        /**
         * For each code in the reply, a non-empty name is cached and another stock-name request is
         * sent for that code alone. A missing or empty name removes the code from stockCodes,
         * which lowers the count onSpreadInfo waits for. A null or empty reply changes nothing.
         */
        private synchronized void storeStockNames(StockNameResponse response) {
                if ((response != null) && (response.getNames().size() > 0)) {
                        Iterator<Integer> iterator = response.getNames().keySet().iterator();
                        while (iterator.hasNext()) {
                                Integer code = iterator.next();
                                if ((response.getStockName(code.intValue()) != null) && (!"".equals(response.getStockName(code.intValue())))) {
                                        this.stockNames.put(code, response.getStockName(code.intValue()));
                                        ArrayList<Integer> stocks = new ArrayList<Integer>();
                                        stocks.add(code);
                                        try {
                                                MarketDataRequests.init();
                                                MarketDataRequests.requestStockNames(accountId, stocks, false, false);
                                        }
                                        catch (DataException dex) {}
                                }
                                else this.stockCodes.remove(code);
                        }
                }
        }

        @Override
        public final void onSpreadInfo(AccountData accountData) {
                // Repeated replies for one code overwrite its entries, so only distinct codes
                // raise lotSizes.size().
                lotSizes.put(accountData.getStockCode(), accountData.getLotSize());
                
                spreadTypes.put(accountData.getStockCode(), accountData.getSpreadType());
                
                // This callback is not synchronized with requestStockDetails or storeStockNames,
                // which change stockCodes.
                int total = this.stockCodes.size();
                
                // Start loading once every requested stock has a quote
                if (lotSizes.size() == total) {
                        // With 3 codes collected, the third distinct reply brings lotSizes to 3
                        // and loading starts.
                        PageManager.getInstance();
                        PageManager.startLoad(this.orderType);
                }
        }
        
        @Override
        public final void onRefresh() {
                // The refresh work runs as a task posted to updateHandler.
                this.updateHandler.post(new RefreshModifyPageTask(this));
        }
        
        @Override
        public final void onData(OrderReply order) {
                String name = null;
                // Uses the same code extraction as the table.
                try {
                        if (order.getCurrency().contains(";")) {
                                name = order.getCurrency().split(";")[2];
                                // Symbol, side, timestamp, parsed code, price and quantity go to
                                // the cancel dialog; the two branches differ only in where the
                                // code comes from.
                                new CancelOrderDialog(activity, this,
                                        order.getSymbol(), 
                                        order.getBuy(),
                                        order.getTimestamp(),
                                        Integer.valueOf(name),
                                        order.getPrice(),
                                        order.getQuantity()
                                ).show();
                        }
                        else 
                        	new CancelOrderDialog(activity, this,
                                    order.getSymbol(), 
                                    order.getBuy(),
                                    order.getTimestamp(),
                                    Integer.valueOf(order.getCurrency()),
                                    order.getPrice(),
                                    order.getQuantity()
                            ).show();
                } catch (NumberFormatException e) {
                        // A stock code that is not a number can't be sent with a cancel.
                        ConnectionUtil.showToast(activity, activity.getString(R.string.cancel_order_error, order.getCurrency()));
                }
        }

        @Override
        public final void onStart() {
                // The loading state set here ends through hideLoading, either from populateTable
                // or from onTimeout.
                this.showLoading();
                this.callback.onText("ORDER_DETAIL");
        }

        @Override
        public final void onStop() {
                this.callback.onText("MODIFY_ORDER");
        }

        @Override
        public final void setSelection(HashMap<String, Boolean> selections) {
                // Rebuilds filteredOrders from allOrders in arrival order. Every status found in
                // allOrders needs a key in selections, because its Boolean is unboxed directly.
                this.filteredOrders.clear();

                for (OrderReply order : this.allOrders) {
                        if (selections.get(order.getStatus()).booleanValue()) {
                                this.filteredOrders.add(order);
                        }
                }
                
                // The page count is the ceiling of total/20: 45 orders give 3, 40 give 2, and none
                // give 1, so the label never shows zero pages.
                final int total = this.filteredOrders.size();
                this.currentPage = 1;
                if (total > 0) {
                        this.pageCount = ((total % 20) > 0 ? 
                                        ((total / 20) + 1) : (total / 20)
                        );
                }
                else this.pageCount = 1;
                // performClick runs the primary radio branch of onClick, which resets to page 1,
                // sorts with type 1 and requests page 1's stock details.
                this.radioPrimary.performClick();
                
                this.filterDialog = null;
        }

        @Override
        public final HashMap<Integer, Boolean> getSelection() {
                // Returns the same map each time, not a copy.
                return this.selectionMap;
        }

        @Override
        public final void onOrderClosed() {
                // The list is rebuilt by a task posted to updateHandler.
                this.updateHandler.post(new PopulateModifyListTask(this));
        }

        @Override
        public final void onOrder(OrderReply orderReply) {
                // Orders are only collected here; nothing is filtered or drawn until setSelection
                // and the posted tasks run.
                this.allOrders.add(orderReply);
        }

        @Override
        public final void onOrderReset() {
                // Also clears the stock caches, so codes from the previous load don't count toward
                // onSpreadInfo's target.
                this.allOrders.clear();
                this.clearCaches();
        }

        @Override
        public final void onTradeDate(DataReply data) {
                // The single value from the trade-date reply is passed as both arguments of the
                // order load.
                MiddlewareSender.getInstance().sendLoadOrders(data.getData(), data.getData());
        }

        @Override
        public final void onComplete() {
                // The completion work is posted to updateHandler.
                this.updateHandler.post(new ClickModifyRefreshTask(this));
        }

        @Override
        public final void onError() {
                // Dismissing and clearing the reference lets the next row tap open a new action
                // dialog.
                if (this.orderDialog != null) {
                        this.orderDialog.dismiss();
                        this.orderDialog = null;
                }
        }

        @Override
        public final void onTimeout() {
                // Ends loading when no reply came in time; showLoading decides whether the timeout
                // is armed.
                this.hideLoading();
        }
        
}
