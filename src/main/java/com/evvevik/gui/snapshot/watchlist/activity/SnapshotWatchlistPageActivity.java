/*
 * Shows either the user's watchlists or the stocks of one watchlist, in a single row container
 * whose rows are rebuilt on each switch. Each resume asks the portfolio service for the
 * watchlists, and the PortfolioListener callbacks pass the replies to showWatchlists or showStocks
 * through the UI handler. A watchlist row requests that watchlist, and showStocks then subscribes
 * to quotes for its stock codes. onIndex hands quote data back to the rows, using
 * rowIndexBySymbol, which showStocks fills in the same order it adds rows. currentWatchlist
 * decides which view is active and what the toolbar buttons do.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.snapshot.watchlist.dialog.AddSymbolDialog;
import com.evvevik.gui.snapshot.watchlist.dialog.SymbolPickerDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.session.Session;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Page 203, the snapshot watchlists: the user's watchlists from the portfolio service, and the
 * stocks of the one chosen with their snapshot quotes. Toolbar 101 names a new watchlist
 * (AddSymbolDialog) or, in edit mode (103), adds a stock (SymbolPickerDialog); 102 goes back to
 * the watchlists; a stock row opens the quote page.
 */
public class SnapshotWatchlistPageActivity extends MTActivity implements View.OnClickListener, IndexListener,
        PortfolioListener, CallbackListener {

    /**
     * A slot number at or above this is refused in selectPosition, so a watchlist holds at most
     * slots 0 to 19.
     */
    private static final int MAX_STOCKS = 20;

    /**
     * The field keeps only the most recent dialog from showProgress, and onPause dismisses only
     * that one.
     */
    ProgressDialog progressDialog;

    /** Row of each quote symbol ("5.HK") shown; empty while the watchlists are listed. */
    final HashMap<String, Integer> rowIndexBySymbol = new HashMap<String, Integer>();

    /** The rows: the watchlists, or the stocks of currentWatchlist. */
    ViewGroup listView;

    /**
     * Cleared when the watchlists are listed; setLastUpdated fills it.
     */
    private TextView updateTimeView;

    /**
     * The toolbar child with id 100, found in refreshData; each view switch retitles it.
     */
    private TextView titleView;

    /**
     * Taken from the intent in loadData; it supplies the toolbar, the tab bar and the teletext
     * view that the other methods use.
     */
    private ParentTab parentTab;

    /** The watchlist whose stocks are shown; null while the watchlists are listed. */
    private HoldingSet currentWatchlist = null;

    /**
     * Picks toolbar set 12 over 11 while stocks are shown; onPause and showWatchlists reset it.
     */
    private boolean editMode = false;

    /**
     * -1 means no id is held; onResume takes an id and onPause releases it.
     */
    private byte requestId = -1;

    /**
     * Created in onCreate, so posted tasks run on the UI thread whichever thread the quote and
     * portfolio callbacks arrive on.
     */
    private Handler handler;

    public SnapshotWatchlistPageActivity() {
        super((short) 203);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.snapshot_watchlist_page);
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected final void setupViews() {
        listView = (ViewGroup) findViewById(R.id.watchlist_rows);
        updateTimeView = (TextView) findViewById(R.id.watchlist_update_time);
    }

    @Override
    protected final void onLanguageApplied() {
        // the texts come with the rows and the toolbar
    }

    /**
     * The teletext view is shown only for sessions with the MT_SNAPSHOT_I permission.
     */
    @Override
    protected final void loadData() {
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
        if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            parentTab.getTeletextView().setVisibility(View.GONE);
        }
    }

    /**
     * The old toolbar content is released before toolbar set 9 is built; the title view is looked
     * up inside the view the builder returns.
     */
    @Override
    protected final void refreshData() {
        View toolbar = parentTab.getToolbarView();
        ViewUtils.release(toolbar);
        titleView = (TextView) ToolbarButtonBuilder.getInstance().buildButtons(this, toolbar, (short) 9, this).findViewById(100);
    }

    /**
     * Each resume subscribes with a fresh id and reloads the watchlists, so the page always comes
     * back to the watchlist list rather than the stocks last shown.
     */
    @Override
    public void onResume() {
        ActivityRegistry.getInstance().register((short) 203, this);
        if (requestId == -1) {
            requestId = RequestIdProvider.getInstance().nextId();
        }
        QuoteManager.getInstance().subscribe(requestId, this);
        super.onResume();
        showProgress();
        PortfolioRequests.loadWatchlists(this);
    }

    /**
     * Unsubscribes and gives the id back, so quote data stops reaching this page while it is
     * paused.
     */
    @Override
    public void onPause() {
        QuoteManager.getInstance().unsubscribe(requestId);
        RequestIdProvider.getInstance().release(requestId);
        requestId = -1;
        editMode = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public final void closePage() {
        ActivityRegistry.getInstance().unregister((short) 203);
        finish();
    }

    /**
     * Toolbar ids are tested before row tags. Buttons 102 and 103 act only while a watchlist's
     * stocks are shown. A watchlist row carries its HoldingSet, and its reply comes through
     * onWatchlistFetched. A stock row carries its Integer code, which is stored in the context
     * registry before the tab at index 2 is clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == 101) {
            if (currentWatchlist == null) {
                new AddSymbolDialog(this, this).show();
            } else {
                new SymbolPickerDialog(this, this).show();
            }
        } else if (v.getId() == 102 && currentWatchlist != null) {
            showProgress();
            PortfolioRequests.loadWatchlists(this);
        } else if (v.getId() == 103 && currentWatchlist != null) {
            editMode = !editMode;
            ToolbarButtonBuilder.getInstance().buildButtons(this, parentTab.getToolbarView(), editMode ? (short) 12 : (short) 11, this);
        } else if (v.getTag() instanceof HoldingSet) {
            showProgress();
            PortfolioRequests.requestPortfolio(this, ((HoldingSet) v.getTag()).getId());
        } else if (v.getTag() instanceof Integer) {
            ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", v.getTag());
            parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
        }
    }

    /**
     * Shown on the parent activity; the dialog is cancelable.
     */
    private void showProgress() {
        progressDialog = ProgressDialog.show(getParent(), null, getText(R.string.loading), true, true);
    }

    /**
     * The row is inflated against listView without being attached, so it gets that container's
     * layout params, and it is added by hand. Its tag drives onClick.
     */
    private View addRow(String name, Object tag) {
        View row = LayoutInflater.from(this).inflate(R.layout.snapshot_watchlist_row, listView, false);
        ((TextView) row.findViewById(R.id.watchlist_row_name)).setText(name);
        row.setTag(tag);
        row.setOnClickListener(this);
        listView.addView(row);
        return row;
    }

    /** Lists the watchlists, one row each. */
    final void showWatchlists(ArrayList<HoldingSet> watchlists) {
        // Resetting currentWatchlist and clearing the symbol map switches onClick and onIndex back
        // to watchlist mode. A null list just leaves the container empty.
        currentWatchlist = null;
        editMode = false;
        rowIndexBySymbol.clear();
        listView.removeAllViews();
        updateTimeView.setText("");
        ToolbarButtonBuilder.getInstance().buildButtons(this, parentTab.getToolbarView(), (short) 10, this);
        titleView.setText(R.string.ACTIVITY_TITLE_PORTFOLIO_TEXT);
        if (watchlists != null) {
            for (HoldingSet watchlist : watchlists) {
                addRow(watchlist.getName(), watchlist);
            }
        }
        new DismissProgressTask(this).run();
    }

    /** Lists the stocks of the watchlist, one row each, and asks their snapshot quotes. */
    final void showStocks(HoldingSet watchlist) {
        // A position value of 0 is an empty slot and gets no row. For example, code 5 maps key
        // "5.HK" to the current child count, which is the index the row is about to take, and adds
        // symbol "5". With no stocks the progress dialog is dismissed at once and nothing is
        // subscribed. Otherwise it stays up until onIndex posts its dismissal.
        currentWatchlist = watchlist;
        rowIndexBySymbol.clear();
        listView.removeAllViews();
        ToolbarButtonBuilder.getInstance().buildButtons(this, parentTab.getToolbarView(), editMode ? (short) 12 : (short) 11, this);
        titleView.setText(watchlist.getName());
        ArrayList<String> symbols = new ArrayList<String>();
        for (Integer code : watchlist.getPositions().values()) {
            if (code.intValue() != 0) {
                rowIndexBySymbol.put(code + ".HK", Integer.valueOf(listView.getChildCount()));
                addRow(NumberFormatter.formatInt(1, code.intValue()), code);
                symbols.add(String.valueOf(code));
            }
        }
        if (symbols.isEmpty()) {
            new DismissProgressTask(this).run();
            return;
        }
        OrderSender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUser(),
                Session.getInstance().getTgt(),
                PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.QUOTE_LANGUAGE, "tc"), false, symbols,
                new ArrayList<String>(Arrays.asList("A1", "Q3", "Q11", "Q12")));
    }

    /** Shows the quote in its stock's row. */
    final void updateRow(int rowIndex, QuoteInfo info) {
        // rowIndex is the value recorded for the symbol in showStocks, so it must still match the
        // current rows.
        View row = listView.getChildAt(rowIndex);
        // The sign of the change picks one colour, which is used for both the change and the
        // percentage.
        int color = Color.parseColor(info.getChange() > 0 ? ColorScheme.positiveColor
                : info.getChange() < 0 ? ColorScheme.negativeColor : ColorScheme.neutralColor);
        ((TextView) row.findViewById(R.id.watchlist_row_name)).setText(info.getCode() + " " + NumberFormatter.orEmpty(info.getName()));
        ((TextView) row.findViewById(R.id.watchlist_row_last)).setText(NumberFormatter.formatFloat(2, info.getLastPrice()));
        TextView change = (TextView) row.findViewById(R.id.watchlist_row_change);
        change.setText(NumberFormatter.formatFloat(3, info.getChange()));
        change.setTextColor(color);
        TextView pct = (TextView) row.findViewById(R.id.watchlist_row_pct);
        pct.setText(NumberFormatter.formatFloat(4, info.getChangePercent()) + "%");
        pct.setTextColor(color);
    }

    final void setLastUpdated(String updateTime) {
        updateTimeView.setText(getText(R.string.watchlist_last_update) + updateTime);
    }

    /** Creates a watchlist with the name (AddSymbolDialog). */
    public final void addSymbol(String name) {
        // A new unsaved watchlist that has only a name; the service's reply comes back through the
        // PortfolioListener callbacks.
        HoldingSet watchlist = new HoldingSet();
        watchlist.setName(name);
        PortfolioRequests.createPortfolio(this, watchlist);
    }

    /**
     * Adds the stock to the watchlist shown (SymbolPickerDialog): into its first empty slot, else a
     * new one while it holds fewer than 20; a stock it holds already is refused.
     */
    public final void selectPosition(int stockCode) {
        if (currentWatchlist == null) {
            return;
        }
        // The toasts use the tab activity's context taken from the registry.
        Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
        if (currentWatchlist.getPositions().containsValue(Integer.valueOf(stockCode))) {
            Toast.makeText(context, getText(R.string.snapshot_watchlist_duplicate), Toast.LENGTH_SHORT).show();
            return;
        }
        // This defaults to a new slot at the end. The first entry holding 0 overrides it. For
        // example, with 20 filled slots the slot is 20 and the stock is refused, while with slot 3
        // empty the stock goes into slot 3.
        int slot = currentWatchlist.getSize();
        for (Map.Entry<Integer, Integer> position : currentWatchlist.getPositions().entrySet()) {
            if (position.getValue().intValue() == 0) {
                slot = position.getKey().intValue();
                break;
            }
        }
        if (slot >= MAX_STOCKS) {
            Toast.makeText(context, getText(R.string.snapshot_watchlist_full), Toast.LENGTH_SHORT).show();
            return;
        }
        // The watchlist is changed in place before the save request, and the saved result is shown
        // through onWatchlistSaved.
        currentWatchlist.setPosition(slot, stockCode);
        showProgress();
        PortfolioRequests.updatePortfolio(this, currentWatchlist);
    }

    @Override
    public final void onIndex(MarketData data) {
        // Quote data is ignored while no stock rows are shown. The two tasks run in posting order,
        // so the rows update before the progress dialog is dismissed.
        if (!rowIndexBySymbol.isEmpty()) {
            handler.post(new UpdateQuotesTask(this, data));
            handler.post(new DismissProgressTask(this));
        }
    }

    @Override
    public final void onListFetched(final ArrayList<HoldingSet> watchlists) {
        // The registry is updated on the calling thread; only the view work is posted.
        HoldingsRegistry.getInstance().setHoldingSets(watchlists);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showWatchlists(watchlists);
            }
        });
    }

    @Override
    public final void onWatchlistFetched(final HoldingSet watchlist) {
        // With no watchlist only the progress dialog is dismissed, and the current view stays.
        if (watchlist == null) {
            handler.post(new DismissProgressTask(this));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showStocks(watchlist);
            }
        });
    }

    @Override
    public final void onWatchlistSaved(HoldingSet watchlist) {
        // A saved watchlist is shown as if it had just been fetched, and its quotes are subscribed
        // again.
        onWatchlistFetched(watchlist);
    }

    @Override
    public final void onResultSaved(HoldingSet watchlist) {
        // Reloads the list, which returns the page to the watchlist view through onListFetched.
        PortfolioRequests.loadWatchlists(this);
    }

    @Override
    public final void onCountFetched(int result) {
    }
}
