/*
 * Shows fundamental report pages for one stock in a WebView inside a tab, with a stock code box, a
 * market menu that switches tabs and a report-type menu that picks the page. A search stores the
 * code under CURRENT_WATCHING_STOCK_CODE and starts a chain of streamed replies keyed by
 * sessionId: stock info, then onStockName requests the previous close, then onQuote stores it and
 * subscribes to prices, and onPrice posts QuoteUpdateTask. The add-to-portfolio button goes
 * through PortfolioManager and HoldingsRegistry and ends in onWatchlistFetched or a
 * StreamerOptionsDialog. onResume allocates sessionId and registers every listener, and onPause
 * undoes all of it and destroys the WebView.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evvevik.core.model.message.StatusResponse;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.listener.QuoteListener;
import com.evvevik.data.listener.StatusListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.data.streaming.response.StockQuote;
import com.evvevik.market.exception.DataException;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.streamer.fundamental.dialogs.StreamerOptionsDialog;
import com.evvevik.gui.streamer.quote.portfolio.PortfolioManager;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;

import java.util.ArrayList;

public class StreamingFundamentalPageActivity extends MTActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PriceListener, StatusListener, QuoteListener,
        StockNameListener, PortfolioCallback, PortfolioListener, KeyboardListener, JavaScriptListener, CallbackListener {

    /**
     * Static so that PageWebViewClient can show and dismiss the same dialog this activity
     * dismisses on pause or on a market switch.
     */
    static ProgressDialog progressDialog;
    /**
     * Static, so the last chosen report page carries over to later instances; it ends in "?" so
     * that buildUrl's query follows it directly.
     */
    private static String pagePrefix = "";

    private Handler mainHandler = null;
    /**
     * -1 means no request id is held; onResume takes one and onPause releases it and resets this.
     */
    private byte sessionId = -1;

    private TabHost tabHost;
    private ParentTab parentTab;
    private KeypadView marketMenu;
    private KeypadView reportMenu;
    private RadioGroup marketGroup;
    private RadioGroup reportTypeGroup;

    private EditText stockCodeInput;
    private Button searchButton;
    private FrameLayout webContainer;
    private WebView webView;

    /**
     * Set by closePage so that onRestart finishes again if the activity comes back.
     */
    private boolean finishRequested = false;
    /**
     * Set when the add button found the holdings not yet loaded; showPendingDialog shows the
     * options dialog once they arrive.
     */
    private boolean pendingDialog = false;

    public StreamingFundamentalPageActivity() {
        // 105 is also the key this activity uses with ActivityRegistry in onResume and closePage.
        super((short) 105);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here on the main thread, so runnables posted from listener and script threads
        // update views on that thread.
        mainHandler = new Handler();

    }

    @Override
    public void onStart() {
        // The layout is inflated on every start, replacing the views onStop released.
        this.setContentView(R.layout.streaming_fundamental_page_container);
        super.onStart();
    }

    @Override
    public void onRestart() {
        if (finishRequested) {
            // A page closed through closePage must not reappear when the activity is restarted.
            this.finish();
        }

        super.onRestart();
    }

    @Override
    public void onStop() {

        try {
            // Any failure while releasing is ignored so that the stop always reaches super.onStop.
            ViewUtils.release(this.findViewById(R.id.fundamental_page_root));
        } catch (Exception e) {
        }

        System.gc();
        super.onStop();
    }

    @Override
    public void onResume() {

        // -------- For Market Menu.
        Short[] aMarketIds = {(short) 28, (short) 29, (short) 30, (short) 32};
        // Both menus are rebuilt on every resume and point their selection callbacks at
        // onCheckedChanged; this needs marketMenu and reportMenu from setupViews.
        marketGroup = marketMenu.createMenu(aMarketIds);
        marketGroup.setOnCheckedChangeListener(StreamingFundamentalPageActivity.this);
        // ---------------------------

        // -------- For Report Type Menu.
        Short[] aReportTypeId = {(short) 33, (short) 34, (short) 35, (short) 36, (short) 37, (short) 38, (short) 39};
        reportTypeGroup = reportMenu.createMenu(aReportTypeId);
        reportTypeGroup.setOnCheckedChangeListener(StreamingFundamentalPageActivity.this);
        // ---------------------------

        ActivityRegistry.getInstance().register(Short.valueOf((short) 105), this);

        // Sets the search button text for the current language.
        onLanguageApplied();

        // A fresh id is taken only when onPause has released the previous one.
        if (sessionId == -1) {
            sessionId = RequestIdProvider.getInstance().nextId();
        }

        // All four data listeners share sessionId; onPause removes them by the same id.
        DataSubscriptionManager.getInstance().addListener(sessionId, (PriceListener) StreamingFundamentalPageActivity.this);
        DataSubscriptionManager.getInstance().addListener(sessionId, (QuoteListener) StreamingFundamentalPageActivity.this);
        DataSubscriptionManager.getInstance().addListener(sessionId, (StockNameListener) StreamingFundamentalPageActivity.this);
        DataSubscriptionManager.getInstance().addListener(sessionId, (StatusListener) StreamingFundamentalPageActivity.this);

        HoldingsRegistry.getInstance().register(sessionId, StreamingFundamentalPageActivity.this);

        // The listener is detached first because clearCheck reports the change, and
        // onCheckedChanged would otherwise switch to the market tab on every resume.
        if (marketGroup != null && marketGroup.getChildCount() > 0) {
            marketGroup.setOnCheckedChangeListener(null);
            marketGroup.clearCheck();
            marketGroup.setOnCheckedChangeListener(this);
        }

        super.onResume();

        if (stockCodeInput != null)
            stockCodeInput.setOnTouchListener(StreamingFundamentalPageActivity.this);

        if (reportTypeGroup != null) {
            // Selecting the first report type goes through onCheckedChanged, which sets pagePrefix
            // and, with MT_COMPANY_PROFILE, clicks search, and that click already builds and loads
            // a new WebView.
            reportTypeGroup.getChildAt(0).performClick();
        }

        // onPause always destroys the WebView, so this builds it again and loads the current code
        // only when no search above already did.
        if (webView == null) {
            createWebView();

            if (stockCodeInput.getText().toString() != null
                    && !"".equals(stockCodeInput.getText().toString())) {
                webView.loadUrl(buildUrl(stockCodeInput.getText().toString()));
            }
        }
    }

    @Override
    public void onPause() {

        // Price and previous-close subscriptions are dropped only under MT_TELETEXT;
        // watchedStockCode gives 0 when no stock is stored.
        if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {

            int stockCode = watchedStockCode();

            try {
                MarketDataRequests.getInstance();
                MarketDataRequests.unsubscribePrice(sessionId, stockCode);
            } catch (Exception e) {
            }

            try {
                MarketDataRequests.getInstance();
                MarketDataRequests.unsubscribePreviousClose(sessionId, stockCode);
            } catch (Exception e) {
            }

        }

        // Listener removal, the holdings unregister and the id release undo what onResume
        // registered under the same sessionId.
        DataSubscriptionManager.getInstance().removePriceListener(sessionId);
        DataSubscriptionManager.getInstance().removeQuoteListener(sessionId);
        DataSubscriptionManager.getInstance().removeStockNameListener(sessionId);
        DataSubscriptionManager.getInstance().removeStatusListener(sessionId);

        HoldingsRegistry.getInstance().unregister(sessionId);
        RequestIdProvider.getInstance().release(sessionId);
        // Marks the id as released so the next onResume takes a new one.
        sessionId = -1;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        stockCodeInput.setOnTouchListener(null);
        KeyboardAttacher.getInstance().hide();

        // The WebView is destroyed on every pause; onResume rebuilds it.
        releaseWebView();

        super.onPause();
    }

    @Override
    public final void closePage() {

        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 105));
        // The flag lets onRestart finish again if the closed activity is brought back.
        finishRequested = true;
        finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Enter on key-down runs a search when the box holds text.
        if (view == stockCodeInput && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:

                    if (stockCodeInput != null && stockCodeInput.getText().toString() != null
                            && !"".equalsIgnoreCase(stockCodeInput.getText().toString())
                            && searchButton != null) {
                        searchButton.performClick();
                    }
                    break;

            }
        }
        // Returning false leaves every key to the view's normal handling, including Enter.
        return false;
    }

    @Override
    protected final void loadData() {

        // The parent tab comes in the launching intent under "parent_tab" and supplies both the
        // tab host and the teletext view.
        parentTab = (ParentTab) this.getIntent().getSerializableExtra("parent_tab");

        tabHost = parentTab.getTabActivity().getTabHost();

        // The teletext view shows when either MT_TELETEXT or MT_SNAPSHOT_I is held, and is hidden
        // otherwise.
        if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            parentTab.getTeletextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected final void refreshData() {

        View toolbarView = parentTab.getToolbarView();

        ViewUtils.release(toolbarView);
        System.gc();

        // The old toolbar views are released before buttons for toolbar set 22 are built again,
        // with this activity as listener.
        ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarView, (short) 22, this);
    }

    @Override
    protected final void setupViews() {

        View marketMenuLayout = findViewById(R.id.fundamental_market_menu);
        marketMenu = new KeypadView(this, marketMenuLayout);

        View stockInputLayout = findViewById(R.id.fundamental_stock_code_bar);

        stockCodeInput = (EditText) stockInputLayout.findViewById(R.id.fundamental_stock_code_input);
        stockCodeInput.setOnFocusChangeListener(this);
        stockCodeInput.setOnClickListener(this);
        stockCodeInput.setOnTouchListener(this);
        stockCodeInput.setOnKeyListener(this);

        searchButton = (Button) stockInputLayout.findViewById(R.id.fundamental_search_button);
        searchButton.setOnClickListener(this);

        View reportMenuLayout = findViewById(R.id.fundamental_report_menu);
        reportMenu = new KeypadView(this, reportMenuLayout);

        webContainer = (FrameLayout) findViewById(R.id.fundamental_web_container);

        // The box starts with stock 00001, so the first resume has a code to load.
        stockCodeInput.setText("00001");

    }

    private void releaseWebView() {

        // The container is emptied before the WebView is destroyed, and the null field tells
        // onResume to build a new one.
        webContainer.removeAllViews();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        System.gc();

    }

    private void createWebView() {

        // The application context keeps the WebView from holding this activity.
        webView = new WebView(getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true); // enable JavaScript

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page script reaches the @JavascriptInterface methods below as "Android"; those calls
        // arrive off the UI thread.
        webView.addJavascriptInterface(this, "Android");

        // onLongClick consumes long presses on the WebView.
        webView.setOnLongClickListener(StreamingFundamentalPageActivity.this);

        webView.setWebViewClient(new PageWebViewClient(StreamingFundamentalPageActivity.this));

        webContainer.addView(webView);

    }

    // The watched stock: the first five characters of CURRENT_WATCHING_STOCK_CODE ("00005" or a
    // web page's "00005.HK"); 0 while none is stored, and for a search of code 0, which formats
    // to no text.
    private static int watchedStockCode() {
        Object code = ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
        return code == null || "".equals(code) ? 0 : Integer.parseInt(((String) code).substring(0, 5));
    }

    /**
     * Builds the report page URL from the current pagePrefix and session values; with pagePrefix
     * "BalSheet?" and code "00005" it reads baseUrl + basePath + "/" + language +
     * "/Fundamental/BalSheet?stock_id=00005&b=..&u=..&tgt=..&a=2&realtime=1&platform=Android&rate=10".
     * The code is passed as typed, not formatted.
     */
    private static String buildUrl(String stockCode) {

        StringBuilder buff = new StringBuilder();

        buff.append(AppConfig.baseUrl).append(AppConfig.basePath)
                .append("/").append(AppConfig.language).append("/Fundamental/")
                .append(pagePrefix)
                .append("stock_id=").append(stockCode)
                .append("&b=").append(Session.getInstance().getBrokerId())
                .append("&u=").append(Session.getInstance().getQuoteServiceUser())
                .append("&tgt=").append(Session.getInstance().getTgt())
                .append("&a=2&realtime=");

        // MT_SNAPSHOT_I asks the page for realtime=0, and otherwise realtime=1 is requested.
        if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
            buff.append("0");
        } else {
            buff.append("1");
        }

        buff.append("&platform=Android&rate=10");

        return buff.toString();
    }

    @Override
    protected final void onLanguageApplied() {

        if (searchButton != null)
            searchButton.setText(this.getResources().getText(R.string.search));

    }

    @Override
    public void onClick(View view) {

        if (view == searchButton) {

            if (stockCodeInput != null && !"".equalsIgnoreCase(stockCodeInput.getText().toString())) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The code is stored before the stock info request so that onStockName, onQuote
                // and onPrice compare replies against it.
                ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", NumberFormatter.formatInt(1, Integer.valueOf(stockCodeInput.getText().toString())));

                int stockCode = Integer.valueOf(stockCodeInput.getText().toString());

                ArrayList<Integer> stockCodeList = new ArrayList<Integer>();
                stockCodeList.add(stockCode);

                try {
                    MarketDataRequests.getInstance();
                    // Starts the reply chain: onStockName requests the previous close, and onQuote
                    // stores it and subscribes to prices.
                    MarketDataRequests.requestStockInfo(sessionId, stockCodeList, (Byte) ContextRegistry.getInstance().get("LANGUAGE"));
                } catch (DataException e) {
                } catch (Exception e) {
                }

                // Each search loads into a new WebView rather than reusing the old one.
                releaseWebView();

                createWebView();

                webView.loadUrl(buildUrl(stockCodeInput.getText().toString()));
            }
            // The custom keyboard is hidden even when the box is empty and no search runs.
            KeyboardAttacher.getInstance().hide();

        } else if (view != stockCodeInput)

            if (view.getId() == 102) {

                KeyboardAttacher.getInstance().hide();

                // ownTabButtonPosition is used as one-based, hence the - 1 for the tab bar's child
                // index.
                if (FlagChecker.hasOwnTabButton((short) 6))
                    parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.ownTabButtonPosition - 1).performClick();

            } else if (view.getId() == 101) {

                KeyboardAttacher.getInstance().hide();

                // The add button works on the stored watched stock, whose first five characters
                // give the code; any exception along this path is swallowed and nothing is shown.
                String currentCode = String.valueOf(ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));

                if (currentCode != null) {

                    try {

                        int stockCode = Integer.parseInt(currentCode.substring(0, 5));

                        // onWatchlistFetched and showPendingDialog later read this as the stock to
                        // add.
                        PortfolioManager.getInstance(this).setCurrentIndex(stockCode);

                        // With a default portfolio, that portfolio is requested and
                        // onWatchlistFetched receives it; otherwise the options dialog is offered,
                        // and it needs the holdings list.
                        if (PortfolioManager.getInstance(this).loadDefaultPortfolio()) {

                            int target = PortfolioManager.getInstance(this).getDefaultPortfolioId();

                            PortfolioRequests.getInstance();
                            PortfolioRequests.requestPortfolio(this, target);


                        } else {
                            ArrayList<HoldingSet> holdingList = HoldingsRegistry.getInstance().getHoldings();

                            // Only a null list defers the dialog to onHoldingsRefreshed; an empty
                            // list opens it straight away with false.
                            if (holdingList == null) { // Not loaded yet, waiting to load

                                pendingDialog = true;
                                HoldingsRegistry.getInstance().refresh();

                            } else {

                                if (holdingList.isEmpty()) {
                                    new StreamerOptionsDialog(this, this, false, stockCode).show();
                                } else {
                                    new StreamerOptionsDialog(this, this, true, stockCode).show();
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true only for the WebView suppresses its default long-press handling; other
        // views keep theirs.
        return view == webView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        KeyboardAttacher.getInstance().hide();

        // --------- Market Menu.
        if (group == marketGroup) {

            // Choosing a market leaves this page: the checked id goes into the parent's intent
            // under mkt_info_sub_menu_checked_index, then the tab at FlagChecker.getTabIndex(5) is
            // clicked.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            this.getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);

            parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).performClick();

            // When the flag check reports 5 as inactive, the tab is switched by its tag instead.
            if (!FlagChecker.isActive((short) 5)) {
                tabHost.setCurrentTabByTag("streaming_market_information");
            }

        }

        // ---------- Report Type Menu.
        else if (group == reportTypeGroup) {

            // Ids 6001 to 6007 each pick a report page; any other id keeps the previous
            // pagePrefix.
            switch (checkedId) {

                case 6001:
                    pagePrefix = "MarketData?";
                    break;

                case 6002:
                    pagePrefix = "CompProfile?";
                    break;

                case 6003:
                    pagePrefix = "CorpInfo?";
                    break;

                case 6004:
                    pagePrefix = "BalSheet?";
                    break;

                case 6005:
                    pagePrefix = "ProfitLoss?";
                    break;

                case 6006:
                    pagePrefix = "FinRatio?";
                    break;

                case 6007:
                    pagePrefix = "Dividend?";
                    break;

                default:
                    break;

            }

            // Every id except 54 reloads the page through a search, and only under
            // MT_COMPANY_PROFILE.
            if (checkedId != 54) {

                if (Session.getInstance().getPermissions().contains("MT_COMPANY_PROFILE"))
                    searchButton.performClick();
            }
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            view.requestFocus();
        }
    }

    @Override
    @JavascriptInterface
    public void setStockCodeFromWeb(String stockCode) {

    }

    @Override
    @JavascriptInterface
    public void showDisclaimer() {

        KeyboardAttacher.getInstance().hide();

        // Script calls run off the UI thread, so the dialog is shown through mainHandler.
        mainHandler.post(new DisclaimerTask(StreamingFundamentalPageActivity.this));
    }

    @Override
    @JavascriptInterface
    public void relogin() {

    }

    @Override
    @JavascriptInterface
    public void playVideo(String s) {

    }

    @Override
    public final void onStockName(StockNameResponse stockNameResponse) {
        if (stockNameResponse != null) {
            int stockCode = watchedStockCode();
            // Replies for any other stock are ignored, so a stale reply cannot start the chain for
            // an old code.
            if (stockNameResponse.getStockCode() == stockCode) {
                try {
                    MarketDataRequests.getInstance();
                    MarketDataRequests.requestPreviousClose(sessionId, stockCode);
                } catch (DataException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onQuote(StockQuote previousCloseData) {

        if (previousCloseData != null) {
            int currentStockCode = watchedStockCode();
            if (previousCloseData.getStockCode() == currentStockCode) {
                try {
                    // The previous close is stored before prices are subscribed, so each
                    // QuoteUpdateTask can read it.
                    ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_PREVIOUS_CLOSED", previousCloseData.getPreviousClose());

                    MarketDataRequests.getInstance();
                    MarketDataRequests.subscribePrice(sessionId, previousCloseData.getStockCode());
                } catch (DataException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onPrice(PriceData priceData) {
        if (priceData != null) {

            int stockCode = watchedStockCode();

            if (priceData.getStockCode() == stockCode) {
                // Only prices for the watched stock reach the views, through mainHandler on the
                // main thread.
                mainHandler.post(new QuoteUpdateTask(StreamingFundamentalPageActivity.this, priceData));
            }

        }
    }

    @Override
    public final void onResultSaved(HoldingSet holdingSet) {

    }

    @Override
    public final void onCountFetched(int i) {

    }

    @Override
    public final void onWatchlistSaved(HoldingSet holdingSet) {
        // Every saved watchlist reported here posts the portfolio error toast.
        errorToastHandler.post(new PortfolioErrorToastTask(StreamingFundamentalPageActivity.this));
    }

    @Override
    public final void onListFetched(ArrayList<HoldingSet> holdingSetArrayList) {

    }

    /**
     * These are created during construction, so each posts its toast to the thread that built the
     * activity.
     */
    Handler errorToastHandler = new Handler();
    Handler stockExistsToastHandler = new Handler();
    Handler addStockFailedToastHandler = new Handler();

    @Override
    public final void onWatchlistFetched(final HoldingSet holdingSet) {
        if (holdingSet != null) {

            if (PortfolioManager.getInstance(this).loadQuotes(holdingSet)) {
                // The stock to add is the one set through setCurrentIndex; a failed quote load or
                // an already-held stock only shows a toast.
                if (!PortfolioManager.getInstance(this).containsStock(PortfolioManager.getInstance(this).getCurrentIndex())) {

                    // The stock goes into the first empty slot, or after the filled ones when none
                    // is empty (-1): with three filled slots and no gap it goes to position 3.
                    if (PortfolioManager.getInstance(this).getFirstEmptyIndex() != -1) {
                        holdingSet.setPosition(PortfolioManager.getInstance(this).getFirstEmptyIndex(), PortfolioManager.getInstance(this).getCurrentIndex());
                    } else {
                        holdingSet.setPosition(PortfolioManager.getInstance(this).getNonEmptyCount(), PortfolioManager.getInstance(this).getCurrentIndex());
                    }

                    PortfolioRequests.getInstance();
                    PortfolioRequests.updatePortfolio(this, holdingSet);
                } else {
                    stockExistsToastHandler.post(new StockExistsToastTask(StreamingFundamentalPageActivity.this));
                }
            } else {
                addStockFailedToastHandler.post(new AddStockFailedToastTask(StreamingFundamentalPageActivity.this));
            }

        }
    }

    @Override
    public final void onStatusUpdate(StatusResponse statusData) {
        if (statusData != null) {
            // Any non-null status posts ClearTextViewsRunnable to the main thread.
            mainHandler.post(new ClearTextViewsRunnable(StreamingFundamentalPageActivity.this));
        }
    }

    @Override
    public final void onKeyPressed(View source, byte keyCode) {

        if (source.equals(stockCodeInput)) {

            // Keypad code 15 from the stock box runs a search, like Enter in onKey.
            if (keyCode == 15) {
                searchButton.performClick();
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.equals(stockCodeInput) && stockCodeInput != null) {

            // The box is cleared on each touch; TYPE_NULL is set while the touch is passed on so
            // the system keyboard stays hidden, and the old type is put back before the custom
            // keypad opens.
            stockCodeInput.setText("");
            int inputType = stockCodeInput.getInputType();
            stockCodeInput.setInputType(InputType.TYPE_NULL);
            stockCodeInput.onTouchEvent(event);
            stockCodeInput.setInputType(inputType);

            KeyboardAttacher.getInstance().show(this, this, stockCodeInput, (short) 2);

            // Consuming the touch keeps the EditText from handling it a second time.
            return true;
        }
        return false;
    }

    @Override
    public final void onHoldingsRefreshed() {
        // HoldingsRegistry calls back on its loading thread; the dialog is made on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPendingDialog();
            }
        });
    }

    /**
     * Shows the options dialog deferred by the add button, with true only when holdings exist, for
     * the stock set through setCurrentIndex.
     */
    final void showPendingDialog() {

        ArrayList<HoldingSet> holdingSetList = HoldingsRegistry.getInstance().getHoldings();

        try {

            if (holdingSetList != null) {

                if (pendingDialog) {


                    if (holdingSetList.isEmpty()) {
                        new StreamerOptionsDialog(this, this, false, PortfolioManager.getInstance(this).getCurrentIndex()).show();
                    } else {
                        new StreamerOptionsDialog(this, this, true, PortfolioManager.getInstance(this).getCurrentIndex()).show();
                    }
                }

                // The flag is cleared once any list has loaded, whether or not a dialog was
                // pending, so a later refresh opens nothing.
                pendingDialog = false;
            }

        } catch (Exception e) {
        }

    }

}
