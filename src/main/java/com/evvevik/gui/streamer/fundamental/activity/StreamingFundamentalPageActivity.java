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

import com.evvevik.session.Session;
import com.evvevik.feed.client.ChannelManager;
import com.evvevik.feed.client.FeedListenerRegistry;
import com.evvevik.feed.client.FeedRequestSender;
import com.evvevik.feed.exception.DataException;
import com.evvevik.feed.listener.PriceListener;
import com.evvevik.feed.listener.QuoteListener;
import com.evvevik.feed.listener.SpreadInfoListener;
import com.evvevik.feed.listener.StatusListener;
import com.evvevik.feed.model.quote.PreviousCloseData;
import com.evvevik.feed.model.quote.PriceData;
import com.evvevik.feed.model.quote.StatusData;
import com.evvevik.feed.model.quote.StockNameResponse;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.ParentTab;
import com.evvevik.gui.resource.mapping.R;
import com.evvevik.gui.streamer.fundamental.dialogs.StreamerOptionsDialog;
import com.evvevik.gui.streamer.fundamental.helper.PortfolioSelection;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.TabUtils;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.PortfolioLauncher;
import com.evvevik.portfolio.manager.PortfolioManager;
import com.evvevik.util.common.CallbackRegistry;
import com.evvevik.util.common.GlobalStore;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;

import java.util.ArrayList;

public class StreamingFundamentalPageActivity extends MTActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PriceListener, StatusListener, QuoteListener,
        SpreadInfoListener, PortfolioCallback, PortfolioListener, KeyboardListener, JavaScriptListener, CallbackListener {

    static ProgressDialog progressDialog;
    private static String pagePrefix = "";

    private Handler mainHandler = null;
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

    private boolean finishRequested = false;
    private boolean pendingDialog = false;

    public StreamingFundamentalPageActivity() {
        super((short) 105);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainHandler = new Handler();

    }

    @Override
    public void onStart() {
        this.setContentView(R.layout.streaming_fundamental_page_container);
        super.onStart();
    }

    @Override
    public void onRestart() {
        if (finishRequested) {
            this.finish();
        }

        super.onRestart();
    }

    @Override
    public void onStop() {

        try {
            ViewUtils.unbindDrawables(this.findViewById(R.id.fundamental_page_root));
        } catch (Exception e) {
        }

        System.gc();
        super.onStop();
    }

    @Override
    public void onResume() {

        // -------- For Market Menu.
        Short[] aMarketIds = {(short) 28, (short) 29, (short) 30, (short) 32};
        marketGroup = marketMenu.createMenu(aMarketIds);
        marketGroup.setOnCheckedChangeListener(StreamingFundamentalPageActivity.this);
        // ---------------------------

        // -------- For Report Type Menu.
        Short[] aReportTypeId = {(short) 33, (short) 34, (short) 35, (short) 36, (short) 37, (short) 38, (short) 39};
        reportTypeGroup = reportMenu.createMenu(aReportTypeId);
        reportTypeGroup.setOnCheckedChangeListener(StreamingFundamentalPageActivity.this);
        // ---------------------------

        CallbackRegistry.getInstance().register(Short.valueOf((short) 105), this);

        onLanguageApplied();

        if (sessionId == -1) {
            sessionId = ChannelManager.getInstance().allocateChannel();
        }

        FeedListenerRegistry.getInstance().addListener(sessionId, (PriceListener) StreamingFundamentalPageActivity.this);
        FeedListenerRegistry.getInstance().addListener(sessionId, (QuoteListener) StreamingFundamentalPageActivity.this);
        FeedListenerRegistry.getInstance().addListener(sessionId, (SpreadInfoListener) StreamingFundamentalPageActivity.this);
        FeedListenerRegistry.getInstance().addListener(sessionId, (StatusListener) StreamingFundamentalPageActivity.this);

        PortfolioManager.getInstance().addListener(sessionId, StreamingFundamentalPageActivity.this);

        if (marketGroup != null && marketGroup.getChildCount() > 0) {
            marketGroup.setOnCheckedChangeListener(null);
            marketGroup.clearCheck();
            marketGroup.setOnCheckedChangeListener(this);
        }

        super.onResume();

        if (stockCodeInput != null)
            stockCodeInput.setOnTouchListener(StreamingFundamentalPageActivity.this);

        if (reportTypeGroup != null) {
            reportTypeGroup.getChildAt(0).performClick();
        }

        createWebView();

        if (stockCodeInput.getText().toString() != null
                && !"".equals(stockCodeInput.getText().toString())) {
            webView.loadUrl(buildUrl(stockCodeInput.getText().toString()));
        }
    }

    @Override
    public void onPause() {

        if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {

            int stockCode = (Integer) GlobalStore.getInstance().get("CURRENT_WATCHING_STOCK_CODE");

            try {
                FeedRequestSender.getInstance();
                FeedRequestSender.unsubscribePrice(sessionId, stockCode);
            } catch (Exception e) {
            }

            try {
                FeedRequestSender.getInstance();
                FeedRequestSender.unsubscribePreviousClose(sessionId, stockCode);
            } catch (Exception e) {
            }

            FeedListenerRegistry.getInstance().removePriceListener(sessionId);
            FeedListenerRegistry.getInstance().removeQuoteListener(sessionId);
            FeedListenerRegistry.getInstance().removeSpreadInfoListener(sessionId);
            FeedListenerRegistry.getInstance().removeStatusListener(sessionId);

            PortfolioManager.getInstance().removeListener(Byte.valueOf(sessionId));
            ChannelManager.getInstance().releaseChannel(sessionId);
            sessionId = -1;

        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        stockCodeInput.setOnTouchListener(null);
        KeyboardAttacher.getInstance().hide();

        releaseWebView();

        super.onPause();
    }

    @Override
    public final void onSessionEnd() {

        CallbackRegistry.getInstance().unregister(Short.valueOf((short) 105));
        finishRequested = true;
        finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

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
        return false;
    }

    @Override
    protected final void loadData() {

        parentTab = (ParentTab) this.getIntent().getSerializableExtra("parent_tab");

        tabHost = parentTab.getTabActivity().getTabHost();

        if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
            parentTab.getQuoteBar().setVisibility(View.VISIBLE);
        } else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
            parentTab.getQuoteBar().setVisibility(View.VISIBLE);
        } else {
            parentTab.getQuoteBar().setVisibility(View.GONE);
        }
    }

    @Override
    protected final void refreshData() {

        View toolbarView = parentTab.getToolbarView();

        ViewUtils.unbindDrawables(toolbarView);
        System.gc();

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

        stockCodeInput.setText("00001");

    }

    private void releaseWebView() {

        webContainer.removeAllViews();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        System.gc();

    }

    private void createWebView() {

        webView = new WebView(getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true); // enable JavaScript

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(this, "Android");

        webView.setOnLongClickListener(StreamingFundamentalPageActivity.this);

        webView.setWebViewClient(new PageWebViewClient(StreamingFundamentalPageActivity.this));

        webContainer.addView(webView);

    }

    private static String buildUrl(String stockCode) {

        StringBuilder buff = new StringBuilder();

        buff.append(AppConfig.baseUrl).append(AppConfig.basePath)
                .append("/").append(AppConfig.language).append("/Fundamental/")
                .append(pagePrefix)
                .append("stock_id=").append(stockCode)
                .append("&b=").append(Session.getInstance().getBrokerId())
                .append("&u=").append(Session.getInstance().getQuoteServicePassword())
                .append("&tgt=").append(Session.getInstance().getTgt())
                .append("&a=2&realtime=");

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

                GlobalStore.getInstance().put("CURRENT_WATCHING_STOCK_CODE", Integer.valueOf(stockCodeInput.getText().toString()));

                int stockCode = Integer.valueOf(stockCodeInput.getText().toString());

                ArrayList<Integer> stockCodeList = new ArrayList<Integer>();
                stockCodeList.add(stockCode);

                try {
                    FeedRequestSender.getInstance();
                    FeedRequestSender.requestStockInfo(sessionId, stockCodeList, (Byte) GlobalStore.getInstance().get("LANGUAGE"));
                } catch (DataException e) {
                } catch (Exception e) {
                }

                releaseWebView();

                createWebView();

                webView.loadUrl(buildUrl(stockCodeInput.getText().toString()));
            }
            KeyboardAttacher.getInstance().hide();

        } else if (view != stockCodeInput)

            if (view.getId() == 102) {

                KeyboardAttacher.getInstance().hide();

                if (TabUtils.hasTab((short) 6))
                    parentTab.getTabActivity().getTabBar().getChildAt(TabUtils.foundPosition - 1).performClick();

            } else if (view.getId() == 101) {

                KeyboardAttacher.getInstance().hide();

                String currentCode = String.valueOf(GlobalStore.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));

                if (currentCode != null) {

                    try {

                        int stockCode = Integer.parseInt(currentCode);

                        PortfolioSelection.getInstance(this).setStockCode(stockCode);

                        if (PortfolioSelection.getInstance(this).hasTargetPortfolio()) {

                            int target = PortfolioSelection.getInstance(this).getTargetPortfolioIndex();

                            PortfolioLauncher.getInstance();
                            PortfolioLauncher.openPortfolio(this, target);


                        } else {
                            ArrayList<HoldingSet> holdingList = PortfolioManager.getInstance().getHoldingSets();

                            if (holdingList == null) { // Not loaded yet, waiting to load

                                pendingDialog = true;
                                PortfolioManager.getInstance().loadHoldingSets();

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
        return view == webView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        KeyboardAttacher.getInstance().hide();

        // --------- Market Menu.
        if (group == marketGroup) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            this.getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);

            parentTab.getTabActivity().getTabBar().getChildAt(TabUtils.getTabPosition((short) 5)).performClick();

            if (!TabUtils.isCurrentTab(Short.valueOf((short) 5))) {
                tabHost.setCurrentTabByTag("streaming_market_information");
            }

        }

        // ---------- Report Type Menu.
        else if (group == reportTypeGroup) {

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
    public final void onStockUpdate(StockNameResponse stockNameResponse) {
        if (stockNameResponse != null) {
            int stockCode = (Integer) GlobalStore.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
            if (stockNameResponse.getStockCode() == stockCode) {
                try {
                    FeedRequestSender.getInstance();
                    FeedRequestSender.requestPreviousClose(sessionId, stockCode);
                } catch (DataException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onPreviousCloseReceived(PreviousCloseData previousCloseData) {

        if (previousCloseData != null) {
            int currentStockCode = (Integer) GlobalStore.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
            if (previousCloseData.getStockCode() == currentStockCode) {
                try {
                    GlobalStore.getInstance().put("CURRENT_WATCHING_STOCK_PREVIOUS_CLOSED", previousCloseData.getPreviousClose());

                    FeedRequestSender.getInstance();
                    FeedRequestSender.subscribePrice(sessionId, previousCloseData.getStockCode());
                } catch (DataException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onQuoteUpdate(PriceData priceData) {
        if (priceData != null) {

            int stockCode = (Integer) GlobalStore.getInstance().get("CURRENT_WATCHING_STOCK_CODE");

            if (priceData.getStockCode() == stockCode) {
                mainHandler.post(new QuoteUpdateTask(StreamingFundamentalPageActivity.this, priceData));
            }

        }
    }

    @Override
    public final void onItemChanged(HoldingSet holdingSet) {

    }

    @Override
    public final void onIndexChanged(int i) {

    }

    @Override
    public final void onErrorReceived(HoldingSet holdingSet) {
        errorToastHandler.post(new PortfolioErrorToastTask(StreamingFundamentalPageActivity.this));
    }

    @Override
    public final void onListReceived(ArrayList<HoldingSet> holdingSetArrayList) {

    }

    Handler errorToastHandler = new Handler();
    Handler stockExistsToastHandler = new Handler();
    Handler addStockFailedToastHandler = new Handler();

    @Override
    public final void onStockSelected(final HoldingSet holdingSet) {
        if (holdingSet != null) {

            if (PortfolioSelection.getInstance(this).selectHoldingSet(holdingSet)) {
                if (!PortfolioSelection.getInstance(this).containsStock(PortfolioSelection.getInstance(this).getStockCode())) {

                    if (PortfolioSelection.getInstance(this).getSelectedPosition() != -1) {
                        holdingSet.addStock(PortfolioSelection.getInstance(this).getSelectedPosition(), PortfolioSelection.getInstance(this).getStockCode());
                    } else {
                        holdingSet.addStock(PortfolioSelection.getInstance(this).getNextPosition(), PortfolioSelection.getInstance(this).getStockCode());
                    }

                    PortfolioLauncher.getInstance();
                    PortfolioLauncher.saveHoldingSet(this, holdingSet);
                } else {
                    stockExistsToastHandler.post(new StockExistsToastTask(StreamingFundamentalPageActivity.this));
                }
            } else {
                addStockFailedToastHandler.post(new AddStockFailedToastTask(StreamingFundamentalPageActivity.this));
            }

        }
    }

    @Override
    public final void onStatusChanged(StatusData statusData) {
        if (statusData != null) {
            mainHandler.post(new ClearTextViewsRunnable(StreamingFundamentalPageActivity.this));
        }
    }

    @Override
    public final void onVirtualKeyPressed(View source, byte keyCode) {

        if (source.equals(stockCodeInput)) {

            if (keyCode == 15) {
                searchButton.performClick();
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.equals(stockCodeInput) && stockCodeInput != null) {

            stockCodeInput.setText("");
            int inputType = stockCodeInput.getInputType();
            stockCodeInput.setInputType(InputType.TYPE_NULL);
            stockCodeInput.onTouchEvent(event);
            stockCodeInput.setInputType(inputType);

            KeyboardAttacher.getInstance().show(this, this, stockCodeInput, (short) 2);

            return true;
        }
        return false;
    }

    @Override
    public final void showPendingDialog() {

        ArrayList<HoldingSet> holdingSetList = PortfolioManager.getInstance().getHoldingSets();

        try {

            if (holdingSetList != null) {

                if (pendingDialog) {


                    if (holdingSetList.isEmpty()) {
                        new StreamerOptionsDialog(this, this, false, PortfolioSelection.getInstance(this).getStockCode()).show();
                    } else {
                        new StreamerOptionsDialog(this, this, true, PortfolioSelection.getInstance(this).getStockCode()).show();
                    }
                }

                pendingDialog = false;
            }

        } catch (Exception e) {
        }

    }

}
