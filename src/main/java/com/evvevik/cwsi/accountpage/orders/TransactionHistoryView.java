/*
 * Drives the transaction-history screen in two phases. A period request (spinner, beginRequest,
 * onTradeDate) sets isQuerying and only keeps the reported count in resultCount. Page requests
 * through fetchPage, reached from the search, radio and paging buttons, clear isQuerying, so the
 * next count reply empties records and each record reply is appended. Every wait is wrapped in
 * ensureConnected and closeConnection, which share OrderStatus.progressDialog and TimeoutHandler
 * with the other tasks. requestQuotes subscribes to the codes in records, and applyQuoteUpdate
 * fills stockNames and reposts RecordRenderTask through Handlers created on the constructing
 * thread.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.dialog.ActionDialog;
import com.evvevik.cwsi.accountpage.listener.ConfirmListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paged transaction-history list. A page request is answered by onTradeHistoryCount and then onTradeHistoryRecord
 * for each order, and onTradeHistoryEnd follows. Stock names arrive through onIndex and trigger a
 * repaint of the table.
 */
public final class TransactionHistoryView implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, QuoteListener,
        TimeoutCallback, StatusListener, IndexListener,
        ConfirmListener {
    /**
     * Fixed one-entry list passed as the last argument of every quote subscription in
     * requestQuotes.
     */
    private static final ArrayList<String> defaultCodes = new ArrayList<String>();

    static {
        defaultCodes.add("A1");
    }

    /**
     * uiHandler, dataHandler and loaderHandler are all created in the constructor with no Looper
     * argument, so each runs its posts on the constructing thread.
     */
    private Handler uiHandler = null;
    /**
     * True from beginRequest until the next fetchPage; while true, record replies are dropped and
     * a count reply is kept in resultCount instead of clearing records.
     */
    boolean isQuerying = false;
    /**
     * Stays -1 until a period request returns a count; the search branch does nothing while it is
     * 0 or less.
     */
    int resultCount = -1;
    private TextListener parentListener = null;
    private Handler loaderHandler = null;
    private Handler dataHandler = null;
    /**
     * One RecordRenderTask instance, reposted for each repaint.
     */
    private Runnable renderTask = null;
    private ActionDialog progressDialog = null;
    /**
     * Either "DateD" or "Buy", set by the two radio buttons and sent with every page request.
     */
    private String sortKey = "DateD";
    /**
     * Set by beginRequest and sent later from onTradeDate together with the reply data.
     */
    private int pendingRequestType = -1;
    /**
     * One-based page number; fetchPage sends it minus one.
     */
    int currentPage = -1;
    /**
     * Next and last paging only act while currentPage is below this; onTimeout sets it to 1.
     */
    int lastPage = -1;
    /**
     * Overwritten from the market in refreshLabels and mapped through OrderTypeMapper when
     * subscribing.
     */
    private byte feedLanguage = 2;
    TableLayout recordTable = null;
    private View rootView = null;
    Activity activity = null;
    LayoutInflater inflater = null;
    private byte accountType = -1;
    private ImageView infoIcon = null;
    private ArrayAdapter<String> spinnerAdapter = null;
    /**
     * Stock names keyed by integer code, filled by applyQuoteUpdate and read by RecordRenderTask
     * and by row clicks.
     */
    ConcurrentHashMap<Integer, String> stockNames = null;
    /**
     * Normalised codes of the current records, e.g. "5" for "00005", deduplicated in requestQuotes
     * and matched against quote symbols.
     */
    private ArrayList<String> codeList = null;
    private Button helpButton = null;
    private ImageButton searchButton = null;
    private Spinner sortSpinner = null;
    private RadioButton dateRadio = null;
    private RadioButton buyRadio = null;
    private Button firstPageButton = null;
    private Button previousPageButton = null;
    TextView pageLabel = null;
    private Button nextPageButton = null;
    private Button lastPageButton = null;
    /**
     * Replies for the current page, appended by onTradeHistoryRecord and emptied by the count
     * reply of a page request.
     */
    ArrayList<OrderDetailReply> records = null;
    private OrderDetailReply selectedRecord = null;
    private ScrollView scrollView = null;
    /**
     * Filled with the display size in the constructor; RecordRenderTask uses widthPixels as the
     * row width.
     */
    DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Builds the page from order_book_page and wires every control to this object; the date radio
     * starts checked and the spinner starts on its first period.
     */
    public TransactionHistoryView(Activity activityContext, byte accountType,
            TextListener listener) {
        this.activity = activityContext;
        // Must run before any row is rendered, since rows take their width from metrics.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        this.parentListener = listener;
        this.accountType = accountType;
        this.stockNames = new ConcurrentHashMap<Integer, String>();
        this.codeList = new ArrayList<String>();
        this.uiHandler = new Handler();
        this.dataHandler = new Handler();
        this.loaderHandler = new Handler();
        this.records = new ArrayList<OrderDetailReply>();
        this.renderTask = new RecordRenderTask(this);
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.order_book_page,
                null);
        this.rootView.setPadding(0, 0, 0, 0);
        this.scrollView = (ScrollView) rootView
                .findViewById(R.id.order_book_scroll);
        this.helpButton = (Button) rootView
                .findViewById(R.id.order_book_info_button);
        helpButton.setOnClickListener(this);
        this.searchButton = (ImageButton) rootView
                .findViewById(R.id.order_book_search_button);
        searchButton.setOnClickListener(this);
        if (this.infoIcon == null) {
            this.infoIcon = (ImageView) rootView
                    .findViewById(R.id.order_book_help_icon);
            this.infoIcon.setOnClickListener(this);
        }
        if (this.sortSpinner == null) {
            this.sortSpinner = (Spinner) rootView
                    .findViewById(R.id.order_book_period_spinner);
            this.spinnerAdapter = new ArrayAdapter<String>(this.activity,
                    R.layout.order_book_spinner_item);
            this.spinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.sortSpinner.setAdapter(this.spinnerAdapter);
            // The adapter must be filled before setSelection(0), so that index 0 exists.
            reloadSortOptions();
            this.sortSpinner.setSelection(0);
            this.sortSpinner.setOnItemSelectedListener(this);
        }
        this.dateRadio = (RadioButton) rootView
                .findViewById(R.id.order_book_filter_one);
        this.dateRadio.setOnClickListener(this);
        this.buyRadio = (RadioButton) rootView
                .findViewById(R.id.order_book_filter_three);
        this.buyRadio.setOnClickListener(this);
        // The radios keep their checked state in Integer tags rather than isChecked;
        // updateRadioStates flips the tags and drawables together.
        this.dateRadio.setTag(OrderStatus.statusTrue);
        this.dateRadio
                .setButtonDrawable(this.activity.getResources().getDrawable(
                        R.drawable.radio_checked));
        this.buyRadio.setTag(OrderStatus.statusFalse);
        this.buyRadio
                .setButtonDrawable(this.activity.getResources().getDrawable(
                        R.drawable.radio_unchecked));
        this.firstPageButton = (Button) rootView
                .findViewById(R.id.order_book_first_page);
        this.firstPageButton.setOnClickListener(this);
        this.previousPageButton = (Button) rootView
                .findViewById(R.id.order_book_prev_page);
        this.previousPageButton.setOnClickListener(this);
        this.pageLabel = (TextView) rootView
                .findViewById(R.id.order_book_page_text);
        this.nextPageButton = (Button) rootView
                .findViewById(R.id.order_book_next_page);
        this.nextPageButton.setOnClickListener(this);
        this.lastPageButton = (Button) rootView
                .findViewById(R.id.order_book_last_page);
        this.lastPageButton.setOnClickListener(this);
        this.recordTable = (TableLayout) rootView
                .findViewById(R.id.order_book_table);
    }

    public final void refreshLabels(short market) {
        // Stored for the next requestQuotes; the texts below are re-read from resources.
        this.feedLanguage = PriceTypeUtil.toFeedLanguage(market);
        ((RadioButton) this.rootView
                .findViewById(R.id.order_book_filter_one))
                .setText(this.activity
                        .getText(R.string.sortByDate));
        ((RadioButton) this.rootView
                .findViewById(R.id.order_book_filter_three))
                .setText(this.activity
                        .getText(R.string.sortByBuy));
        ((TextView) this.rootView
                .findViewById(R.id.order_book_label))
                .setText(R.string.trans_hist);
        this.sortSpinner
                .setPromptId(R.string.period_prompt);
        reloadSortOptions();
    }

    private void reloadSortOptions() {
        // Cleared first so repeated calls from refreshLabels do not append a second set of four
        // periods.
        this.spinnerAdapter.clear();
        this.spinnerAdapter.add(this.activity
                .getText(R.string.period_3_days)
                .toString());
        this.spinnerAdapter.add(this.activity
                .getText(R.string.period_7_days)
                .toString());
        this.spinnerAdapter.add(this.activity
                .getText(R.string.period_14_days)
                .toString());
        this.spinnerAdapter.add(this.activity
                .getText(R.string.period_30_days)
                .toString());
        this.spinnerAdapter.notifyDataSetChanged();
    }

    public final void registerCallbacks() {
        // Listeners are keyed by accountType, so unregisterCallbacks removes them by that key
        // alone.
        QuoteManager.getInstance().subscribe(this.accountType, this);
        ResponseDispatcher.getInstance().addQuoteListener(this.accountType, this);
        ResponseDispatcher.getInstance().addStatusListener(this.accountType, this);
    }

    public final void unregisterCallbacks() {
        QuoteManager.getInstance().unsubscribe(this.accountType);
        ResponseDispatcher.getInstance().removeQuoteListener(this.accountType);
        ResponseDispatcher.getInstance().removeStatusListener(this.accountType);
    }

    public final void clearTable() {
        this.pageLabel.setText("");
        ViewUtils.clearRows(recordTable);
        System.gc();
        // Returns the scroll to the top so a new page starts at its first row.
        this.scrollView.scrollTo(0, 0);
    }

    public final void clearCache() {
        this.stockNames.clear();
        this.codeList.clear();
    }

    private void ensureConnected() {
        // The timeout is scheduled only when no loading dialog is stored; the dialog itself is
        // shown later, when loaderHandler runs ActivityCacheOpenTask.
        if (OrderStatus.progressDialog == null) {
            TimeoutHandler.getInstance().schedule(this);
        }
        this.loaderHandler
                .post(new ActivityCacheOpenTask(this));
    }

    final void closeConnection() {
        // Cancels the timeout only while a dialog is stored, mirroring the condition in
        // ensureConnected.
        if (OrderStatus.progressDialog != null) {
            TimeoutHandler.getInstance().cancel();
        }
        this.loaderHandler.post(new ReleaseHandleForOrderList(this));
    }

    final synchronized void requestQuotes() {
        // Does nothing at all when there are no records, so closeConnection is not called on that
        // path.
        int size = this.records.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Integer.valueOf normalises the code, e.g. "00005" becomes "5"; non-numeric codes
                // throw and are skipped, and contains keeps the list free of duplicates.
                try {
                    if (!this.codeList.contains(String.valueOf(Integer
                            .valueOf(this.records.get(i).getFifthValue())))) {
                        this.codeList.add(String.valueOf(Integer
                                .valueOf(this.records.get(i).getFifthValue())));
                    }
                } catch (Exception e) {
                }
            }
            // codes is codeList itself, not a copy.
            ArrayList<String> codes = this.codeList;
            if (codes.size() > 0) {
                OrderSender.getInstance().subscribe(Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUser(),
                        Session.getInstance().getTgt(),
                        OrderTypeMapper.map(this.feedLanguage), false, codes, defaultCodes);
            } else {
                // With records but no usable code there is nothing to subscribe to, so the wait is
                // closed here.
                closeConnection();
            }
        }
    }

    private void updateRadioStates(RadioButton view) {
        if (view.equals(this.buyRadio)) {
            // Only acts when the clicked radio is unchecked; its partner is set unchecked at the
            // same time, so exactly one stays checked.
            if (((Integer) this.buyRadio.getTag()).equals(OrderStatus.statusFalse)) {
                this.buyRadio.setTag(OrderStatus.statusTrue);
                view.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
                this.dateRadio.setTag(OrderStatus.statusFalse);
                this.dateRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        } else if (view.equals(this.dateRadio)) {
            if (((Integer) this.dateRadio.getTag()).equals(OrderStatus.statusFalse)) {
                this.dateRadio.setTag(OrderStatus.statusTrue);
                view.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
                this.buyRadio.setTag(OrderStatus.statusFalse);
                this.buyRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
    }

    @Override
    public final View createTabContent(String tag) {
        return rootView;
    }

    @Override
    public final void onClick(final View view) {
        if (view.equals(this.infoIcon)) {
            // The disclaimer needs the context registered under TAB_ACTIVITY_CONTEXT; without it
            // the click is ignored.
            Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
            if (context != null) {
                new DisclaimerDialog(context).show();
            }
        } else {
            if (view.equals(this.searchButton)) {
                // Searching needs a positive count from an earlier period request; it clears
                // names, codes and table before asking for currentPage.
                if (this.resultCount > 0) {
                    clearCache();
                    clearTable();
                    fetchPage();
                    ensureConnected();
                }
            } else if (view.equals(this.helpButton)) {
                ToolbarButtonBuilder.getInstance().getInfoDialog().show();
            } else if (view.equals(this.buyRadio)) {
                this.currentPage = 1;
                this.sortKey = "Buy";
                updateRadioStates(this.buyRadio);
                // performClick runs the search branch at once, so the new sort is fetched from
                // page 1 only when resultCount is positive.
                this.searchButton.performClick();
            } else {
                if (view.equals(this.dateRadio)) {
                    this.currentPage = 1;
                    this.sortKey = "DateD";
                    if (this.resultCount > 0) {
                        ensureConnected();
                    }
                    updateRadioStates(this.dateRadio);
                    this.searchButton.performClick();
                } else if (view.getParent().equals(this.recordTable)) {
                    this.selectedRecord = (OrderDetailReply) view.getTag();
                    ContextRegistry.getInstance().put("TRANSACTION_HISTORY_RECORD",
                            this.selectedRecord);
                    try {
                        // A missing name stores null; a non-numeric code throws and stores an
                        // empty string instead.
                        ContextRegistry.getInstance().put(
                                "TRANSACTION_HISTORY_STOCK_NAME",
                                this.stockNames.get(Integer.valueOf(this.selectedRecord.getFifthValue())));
                    } catch (Exception e) {
                        ContextRegistry.getInstance().put("TRANSACTION_HISTORY_STOCK_NAME", "");
                    }
                    // onAccept switches the parent to the detail tab, which reads both registry
                    // entries.
                    onAccept();
                } else if (view.equals(this.firstPageButton)) {
                    // Each paging button checks its bound first, e.g. previous on page 3 moves to
                    // page 2, while on page 1 it does nothing.
                    if (this.currentPage > 1) {
                        clearCache();
                        clearTable();
                        this.currentPage = 1;
                        ensureConnected();
                        fetchPage();
                    }
                } else if (view.equals(this.lastPageButton)) {
                    if (this.currentPage < this.lastPage) {
                        clearCache();
                        clearTable();
                        this.currentPage = this.lastPage;
                        ensureConnected();
                        fetchPage();
                    }
                } else if (view.equals(this.nextPageButton)) {
                    // With currentPage 2 and lastPage 5, next moves to page 3 and requests index
                    // 2.
                    if (this.currentPage < this.lastPage) {
                        clearCache();
                        clearTable();
                        this.currentPage += 1;
                        ensureConnected();
                        fetchPage();
                    }
                } else if (view.equals(this.previousPageButton)) {
                    if (this.currentPage > 1) {
                        clearCache();
                        clearTable();
                        this.currentPage -= 1;
                        ensureConnected();
                        fetchPage();
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this, like beginRequest, requestQuotes and applyQuoteUpdate, so these
     * methods do not interleave.
     */
    public final synchronized void fetchPage() {
        // Cleared before sending so the reply's count empties records and the following record
        // replies are kept.
        this.isQuerying = false;
        ensureConnected();
        try {
            // The page is sent zero-based: currentPage 1 goes out as 0.
            MiddlewareSender.getInstance().sendTradeHistoryPage(this.currentPage - 1, this.sortKey);
        } catch (Exception e) {
            // On a send failure, the wait started above ends at once instead of waiting for the
            // timeout.
            TimeoutHandler.getInstance().cancel();
            closeConnection();
        }
    }

    /**
     * Unlike onItemSelected, this re-sends even when the period equals the pending one.
     */
    public final void onSortSelected() {
        beginRequest(OrderStatus.getPeriodDays(this.activity,
                this.sortSpinner.getSelectedItem().toString()));
    }

    private synchronized void beginRequest(final int requestType) {
        // Marks a period request as pending and sends the first step. The stored request type is
        // sent later from onTradeDate.
        this.isQuerying = true;
        this.pendingRequestType = requestType;
        try {
            MiddlewareSender.getInstance().sendTradeDateQuery();
        } catch (Exception e) {
            // Resetting to -1 on failure lets the same period be selected again, since
            // onItemSelected skips a value equal to pendingRequestType.
            this.isQuerying = false;
            this.pendingRequestType = -1;
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> view, View view2,
            int _position, long id) {
        // The spinner label is turned into the period value before it is compared with the pending
        // request.
        int days = OrderStatus.getPeriodDays(this.activity, this.sortSpinner.getSelectedItem().toString());
        // As in TransactionHistoryTab: the period the opening tab asked for is not asked again.
        if (view.equals(this.sortSpinner) && days != this.pendingRequestType) {
            beginRequest(days);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> view) {
        if (view.equals(this.sortSpinner)) {
            // Falls back to the first period so getSelectedItem has an entry.
            this.sortSpinner.setSelection(0);
        }
    }

    @Override
    public final void onTimeout() {
        // A timed-out wait leaves the view on page 1 of 1, so the next and last buttons stay
        // inactive until lastPage changes.
        closeConnection();
        this.currentPage = 1;
        this.lastPage = 1;
        this.pageLabel
                .setText(String.format(
                        this.activity.getText(
                                R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE)
                                .toString(), this.currentPage, this.lastPage));
    }

    @Override
    public final void onTradeHistoryEnd() {
        // Handed to uiHandler so the work runs on the constructing thread.
        this.uiHandler.post(new RefreshOrderListTask(this));
    }

    @Override
    public final void onTradeHistoryRecord(OrderDetailReply order) {
        // Records that arrive while a period request is pending are dropped.
        if (!this.isQuerying) {
            this.records.add(order);
        }
    }

    @Override
    public final void onTradeHistoryCount(IntegerReply counter) {
        // A period request keeps the count, and a page request starts a fresh record list. Both
        // forget names and codes, since those belong to the old records.
        if (this.isQuerying) {
            this.resultCount = counter.getValue();
        } else {
            this.records.clear();
        }
        clearCache();
    }

    @Override
    public final void onAccept() {
        // Starts the timeout and loading dialog before the detail tab is shown.
        ensureConnected();
        this.parentListener.onText("TRANSACTION_HISTORY_DETAIL");
    }

    @Override
    public final void onTradeDate(DataReply reply) {
        try {
            // Second step of a period request: the data from the date reply is sent with the
            // period stored by beginRequest.
            MiddlewareSender.getInstance().sendTradeHistory(reply.getData(), this.pendingRequestType);
        } catch (Exception e) {
            this.isQuerying = false;
            this.pendingRequestType = -1;
        }
    }

    @Override
    public final void onIndex(MarketData index) {
        // The update is applied on the constructing thread through uiHandler and
        // ApplyOrderUpdateTask.
        this.uiHandler.post(new ApplyOrderUpdateTask(this, index));
    }

    final synchronized void applyQuoteUpdate(final MarketData index) {
        boolean result = false;
        Iterator<QuoteInfo> iterator = index.getQuotes().iterator();
        while (iterator.hasNext()) {
            QuoteInfo quote = iterator.next();
            // Matching strips ".HK" from the symbol, so "5.HK" matches code "5" but "0005.HK" does
            // not; the quote's own code must also be non-empty and numeric.
            if (this.codeList.contains(quote.getSymbol().replace(".HK", ""))
                    && quote.getCode() != null && quote.getCode().length() > 0
                    && ConnectionUtil.isNumeric(quote.getCode())) {
                int code = Integer.parseInt(quote.getCode());
                this.stockNames.put(code, quote.getName());
                result = true;
            }
        }
        // The update time is shown only when at least one name was stored.
        if (result) {
            ((TextView) rootView
                    .findViewById(R.id.order_book_update_time))
                    .setText(this.activity
                            .getText(R.string.lastUpdateLabel)
                            + index.getUpdateTime());
        }
        // Repaints whenever records exist, even if no name matched.
        if (this.records.size() > 0) {
            this.dataHandler.post(renderTask);
        }
    }

    @Override
    public final void onReject() {
        // Dismisses and forgets this view's own dialog, which is separate from the shared
        // OrderStatus.progressDialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
