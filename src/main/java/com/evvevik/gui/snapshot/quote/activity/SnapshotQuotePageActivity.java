/*
 * Runs the snapshot quote page as page 202. onResume registers the page, reads the language and
 * the auth flag, takes a listener id and subscribes to QuoteManager. It also replays the stock
 * another page chose by posting tasks that fill the input and press go. lookUp checks the typed
 * code, pads it, stores it for other pages, shows the progress dialog and asks OrderSender only
 * for field A1. Replies reach onIndex, which posts QuoteUpdateTask. Chart updates reach
 * onQuoteUpdate and are kept only for the shown code. onPause gives the listener id back, so each
 * resume subscribes under a fresh id.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.snapshot.quote.dialog.ImageFlipDialog;
import com.evvevik.gui.snapshot.quote.dialog.OptionsDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.Quote;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.listener.QuoteListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.mapping.OrderTypeMapper;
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
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Page 202, the snapshot quote of one stock. A code typed on the app's keypad is first asked for
 * its name and type; QuoteUpdateTask then asks the fields of that type and fills the detail table,
 * the real-time quota left and the chart. The stock can be added to a portfolio (toolbar 101), its
 * charts opened in ImageFlipDialog (a tap on the chart) and the disclaimer shown.
 */
public class SnapshotQuotePageActivity extends MTActivity implements View.OnClickListener, View.OnTouchListener,
        IndexListener, QuoteListener, KeyboardListener, ResponseListener, CallbackListener {

    /** Fields of the full quote of a stock (S): name, lot, currency, spread, prices, volume, change. */
    static final ArrayList<String> mainCodes = new ArrayList<String>(
            Arrays.asList("A1", "A3", "A4", "A8", "Q3", "Q4", "Q10", "Q11", "Q12"));

    /** Warrants (W) and CBBCs (C): the service has no field of theirs the page shows, so the same. */
    static final ArrayList<String> secondCodes = mainCodes;

    /**
     * secondCodes and thirdCodes are the very same ArrayList as mainCodes, so a change made
     * through one of them shows in all three.
     */
    static final ArrayList<String> thirdCodes = mainCodes;

    /**
     * Static, so a dialog shown by one page instance is still reachable. lookUp sets it, onPause
     * dismisses it while it is showing, and onPictureLoaded clears it.
     */
    static ProgressDialog progressDialog;

    /**
     * The chart picture. A tap on it comes to onClick, which shows a toast or opens
     * ImageFlipDialog.
     */
    ImageView stockLogoView;

    /**
     * Hidden by clearQuoteViews.
     */
    View chartImageView;

    Button goButton;

    EditText stockInput;

    /** True while the disclaimer is shown. */
    final AtomicBoolean disclaimerShown = new AtomicBoolean(false);

    /**
     * The view of the real-time quota left.
     */
    TextView remarkText;

    TextView statusText;

    /**
     * The view of the stock's name.
     */
    TextView warrantLabel;

    /** The 5-digit code shown ("00005"). */
    String stockCode = "";

    /** Display name of the stock; empty until the first reply names it. */
    String warrantCode = "";

    View detailTable;

    /** True while no quote is shown: the chart cannot be opened. */
    boolean gestureDisabled = true;

    /**
     * Reset to false by each lookUp.
     */
    boolean quoteRequested = false;

    /** Whether the full quote is asked real-time (taking one of the user's quota). */
    boolean sensorEnabled = false;

    /** The app's language, 1 to 4. */
    byte languageCode = 2;

    /**
     * lookUp builds a new list holding only the shown code rather than clearing this one, so a
     * list already handed to OrderSender is left as it was.
     */
    ArrayList<String> codeList = new ArrayList<String>();

    QuoteInfo currentQuote = null;

    /**
     * lookUp reads its quota: a quota of 0 while sensorEnabled is true brings a toast before the
     * request goes out.
     */
    MarketData currentQuoteExtra = null;

    private Button disclaimerButton;

    /**
     * Null until loadData reads it from the intent; refreshData and the 104 button go through it.
     */
    private ParentTab parentTab;

    /**
     * Made after super.onCreate, so anything that super.onCreate starts cannot post through it.
     * The listener callbacks post their view work here, so it runs on the thread that created the
     * handler.
     */
    private Handler uiHandler;

    /**
     * -1 means that no id is held. onResume takes one and onPause releases it.
     */
    private byte listenerId = -1;

    /**
     * 202 is also the key used with ActivityRegistry.
     */
    public SnapshotQuotePageActivity() {
        super((short) 202);
    }

    /** A web picture has been drawn: the progress dialog it dismissed is let go. */
    static void onPictureLoaded() {
        progressDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.snapshot_quote_page);
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
    }

    @Override
    protected final void setupViews() {
        stockInput = (EditText) findViewById(R.id.quote_stock_input);
        stockInput.setOnTouchListener(this);
        goButton = (Button) findViewById(R.id.quote_go_button);
        goButton.setOnClickListener(this);
        disclaimerButton = (Button) findViewById(R.id.quote_disclaimer_button);
        disclaimerButton.setOnClickListener(this);
        warrantLabel = (TextView) findViewById(R.id.quote_name);
        statusText = (TextView) findViewById(R.id.quote_status);
        remarkText = (TextView) findViewById(R.id.quote_quota);
        detailTable = findViewById(R.id.quote_detail_table);
        chartImageView = findViewById(R.id.quote_chart);
        stockLogoView = (ImageView) findViewById(R.id.quote_chart_image);
        stockLogoView.setOnClickListener(this);
    }

    @Override
    protected final void onLanguageApplied() {
        goButton.setText(R.string.quote_go);
        disclaimerButton.setText(R.string.quote_disclaimer);
        ((TextView) findViewById(R.id.quote_quota_label)).setText(R.string.quote_quota_label);
    }

    @Override
    protected final void loadData() {
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
        // The teletext view is shown only when the session holds the MT_SNAPSHOT_I permission.
        if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            parentTab.getTeletextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected final void refreshData() {
        View toolbar = parentTab.getToolbarView();
        // The toolbar belongs to the parent tab, so it is released before this page builds its
        // button sets 2 and 4 on it.
        ViewUtils.release(toolbar);
        ToolbarButtonBuilder.getInstance().buildButtons(this, toolbar, (short) 2, this);
        ToolbarButtonBuilder.getInstance().buildButtons(this, toolbar, (short) 4, this);
    }

    @Override
    public void onResume() {
        ActivityRegistry.getInstance().register((short) 202, this);
        // When no language is stored, the previous value is kept, which starts at 2.
        Byte language = (Byte) ContextRegistry.getInstance().get("LANGUAGE");
        if (language != null) {
            languageCode = language.byteValue();
        }
        // Read again on every resume, so a change of the auth flag takes effect on the next
        // lookUp.
        sensorEnabled = Session.getInstance().isAuthFlag();
        if (listenerId == -1) {
            listenerId = RequestIdProvider.getInstance().nextId();
        }
        // The subscription and the quote listener both use the same id, the one that onPause
        // unsubscribes.
        QuoteManager.getInstance().subscribe(listenerId, this);
        QuoteManager.getInstance().registerQuoteListener(listenerId, this);
        super.onResume();

        // The stock another page chose: a code from a web page as text ("00005..."), else a number.
        Object watching = ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
        if (watching instanceof Integer) {
            // Posts run in order, so the input holds the code before the posted click triggers
            // lookUp.
            uiHandler.post(new RefreshInputTextTask(this, ((Integer) watching).intValue()));
            uiHandler.post(new ClickPerformTask(this));
        } else if (watching instanceof String && ((String) watching).length() >= 5) {
            uiHandler.post(new SetInputTextTask(this, (String) watching));
            uiHandler.post(new ClickPerformTask(this));
        }
    }

    @Override
    public void onPause() {
        // The id is unsubscribed before it is released, then set to -1 so that the next onResume
        // takes a new one.
        QuoteManager.getInstance().unsubscribe(listenerId);
        RequestIdProvider.getInstance().release(listenerId);
        listenerId = -1;
        KeyboardAttacher.getInstance().hide();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public final void closePage() {
        ActivityRegistry.getInstance().unregister((short) 202);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == goButton) {
            lookUp();
        } else if (v == disclaimerButton) {
            // compareAndSet lets only the first tap post the dialog. Further taps post nothing
            // while the flag stays true.
            if (disclaimerShown.compareAndSet(false, true)) {
                uiHandler.post(new ShowQuoteDialogTask(this));
            }
        } else if (v == stockLogoView) {
            if (gestureDisabled) {
                uiHandler.post(new ShowSecondToastTask(this));
            } else {
                // The ChartDataSource is created here on the UI thread; charts that fail to load
                // come back to onResponse as an AppException.
                new ImageFlipDialog(this, new ChartDataSource(this), stockCode, false).show();
            }
        } else if (v.getId() == 101 && !gestureDisabled) {
            // stock watch: a new portfolio, or one of the user's once their list is loaded
            ArrayList<HoldingSet> portfolios = HoldingsRegistry.getInstance().getHoldings();
            // When the list of holdings has not been loaded, a refresh is asked for. This time the
            // dialog is told there are no portfolios.
            if (portfolios == null) {
                HoldingsRegistry.getInstance().refresh();
            }
            // The code is shown padded, so for example "00005" parses to 5.
            new OptionsDialog(this, this, portfolios != null && !portfolios.isEmpty(), Integer.parseInt(stockCode)).show();
        } else if (v.getId() == 104) {
            // Presses the tab bar's button for tab 4.
            parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 4)).performClick();
        }
    }

    /** Asks the name and type of the typed stock; QuoteUpdateTask asks the rest. */
    private void lookUp() {
        KeyboardAttacher.getInstance().hide();
        // Empty or non-numeric input makes parseInt throw and leaves code at 0. That case, and a
        // negative number such as "-3", end in the first toast.
        int code = 0;
        try {
            code = Integer.parseInt(stockInput.getText().toString());
        } catch (NumberFormatException e) {
        }
        if (code <= 0) {
            uiHandler.post(new ShowFirstToastTask(this));
            return;
        }
        // Warns about a used-up quota but still goes on with the request.
        if (sensorEnabled && currentQuoteExtra != null && currentQuoteExtra.getQuota() == 0) {
            uiHandler.post(new ShowThirdToastTask(this));
        }
        stockCode = NumberFormatter.formatInt(1, code);
        stockInput.setText(stockCode);
        // Stored as an Integer, so when this page resumes, the Integer branch of onResume looks
        // the stock up again.
        ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", Integer.valueOf(code));
        warrantCode = "";
        quoteRequested = false;
        codeList = new ArrayList<String>();
        codeList.add(stockCode);
        // Shown on the parent activity's window. It has no fixed length and the user can cancel
        // it.
        progressDialog = ProgressDialog.show(getParent(), null, getText(R.string.loading), true, true);
        // Only field A1 is asked here. onIndex receives the reply, and QuoteUpdateTask asks the
        // fields of the stock's type.
        OrderSender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUser(),
                Session.getInstance().getTgt(), OrderTypeMapper.map(languageCode), false, codeList,
                new ArrayList<String>(Arrays.asList("A1")));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // the app's keypad instead of the system keyboard
        stockInput.setText("");
        // The input type is TYPE_NULL only while the touch is passed on, so the cursor moves
        // without the system keyboard opening. The old type is then restored.
        int inputType = stockInput.getInputType();
        stockInput.setInputType(InputType.TYPE_NULL);
        stockInput.onTouchEvent(event);
        stockInput.setInputType(inputType);
        KeyboardAttacher.getInstance().show(this, this, stockInput, (short) 2);
        // Returning true consumes the touch, so the view's own handling does not run again.
        return true;
    }

    @Override
    public final void onKeyPressed(View target, byte key) {
        // Only key 15 is handled here; it acts as a press of go.
        if (key == 15) {
            goButton.performClick();
        }
    }

    @Override
    public final void onIndex(MarketData data) {
        uiHandler.post(new QuoteUpdateTask(this, data));
    }

    @Override
    public final void onQuoteUpdate(Quote quote) {
        // Charts of other codes are dropped. Before any lookUp, stockCode is empty.
        if (stockCode.equals(quote.getCode())) {
            uiHandler.post(new BackgroundUpdateTask(this, quote.getChart()));
        }
    }

    @Override
    public final void onImageLoaded(BitmapDrawable image) {
        // The chart is taken with its code in onQuoteUpdate.
    }

    @Override
    public final void onResponse(Object result) {
        // a chart of the flip dialog could not be loaded (ChartDataSource)
        if (result instanceof AppException) {
            ((AppException) result).handle();
        }
    }

    void clearQuoteViews() {
        // All twelve detail fields are blanked and the chart view is hidden.
        for (int id : new int[] { R.id.quote_last, R.id.quote_change, R.id.quote_high, R.id.quote_low, R.id.quote_volume,
                R.id.quote_bid, R.id.quote_ask, R.id.quote_lot, R.id.quote_currency, R.id.quote_spread, R.id.quote_type,
                R.id.quote_trade_time }) {
            ((TextView) findViewById(id)).setText("");
        }
        chartImageView.setVisibility(View.GONE);
    }

    void updateQuoteFields(QuoteInfo quote) {
        // A change above 0 takes the rise colour and one below 0 the fall colour. Exactly 0 takes
        // the neutral colour, so for example -0.5 shows in negativeColor.
        int color = Color.parseColor(quote.getChange() > 0 ? ColorScheme.positiveColor
                : quote.getChange() < 0 ? ColorScheme.negativeColor : ColorScheme.neutralColor);
        show(R.id.quote_last, NumberFormatter.formatFloat(2, quote.getLastPrice())).setTextColor(color);
        show(R.id.quote_change, NumberFormatter.formatFloat(3, quote.getChange()) + " ("
                + NumberFormatter.formatFloat(4, quote.getChangePercent()) + "%)").setTextColor(color);
        show(R.id.quote_high, NumberFormatter.formatFloat(2, quote.getHighPrice()));
        show(R.id.quote_low, NumberFormatter.formatFloat(2, quote.getLowPrice()));
        show(R.id.quote_volume, NumberFormatter.formatLongByCode(47, quote.getVolume()));
    }

    void updateWarrantFields(QuoteInfo quote) {
        Character type = quote.getSecurityType();
        // A null type or 'S' shows as a stock and 'W' as a warrant; any other letter, 'C' for
        // example, shows as a CBBC.
        int text = type == null || type.charValue() == 'S' ? R.string.quote_type_stock
                : type.charValue() == 'W' ? R.string.quote_type_warrant : R.string.quote_type_cbbc;
        show(R.id.quote_type, getString(text));
    }

    void updateTradeInfo(String tradeTime, QuoteInfo quote) {
        show(R.id.quote_trade_time, NumberFormatter.orEmpty(tradeTime));
    }

    void updateChart(QuoteInfo quote) {
        // The chart is asked for only when the quote has one, at 300 by 150 dp converted to
        // pixels. It arrives through onQuoteUpdate.
        if (quote.hasChart()) {
            OrderSender.requestChart(stockCode, OrderTypeMapper.map(languageCode), ConnectionUtil.dpToPx(this, 300F),
                    ConnectionUtil.dpToPx(this, 150F));
        }
    }

    void updateFundamentals(QuoteInfo quote) {
        // A lot of 0 or less shows blank. A negative spread type shows blank, while 0 shows as
        // "0".
        show(R.id.quote_lot, quote.getLotSize() > 0 ? String.valueOf(quote.getLotSize()) : "");
        show(R.id.quote_currency, NumberFormatter.orEmpty(quote.getCurrency()));
        show(R.id.quote_spread, quote.getSpreadType() >= 0 ? String.valueOf(quote.getSpreadType()) : "");
    }

    void updateRelatedQuotes(QuoteInfo quote) {
        show(R.id.quote_bid, NumberFormatter.formatFloat(2, quote.getBidPrice()));
        show(R.id.quote_ask, NumberFormatter.formatFloat(2, quote.getAskPrice()));
    }

    /**
     * Returns the view so that callers can chain a text colour.
     */
    private TextView show(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        return view;
    }
}
