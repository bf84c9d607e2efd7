/*
 * Drives a two-tab indices screen hosted inside a parent tab. The local tab shows an expandable
 * list of local indices that flips to a WebView of index constituents, and the world tab shows a
 * list filled by a background loader. onStart needs the adapter and maps that setupViews creates.
 * onResume takes a request id and subscribes listeners and quotes under it, and onPause
 * unsubscribes them all and releases the id. Data callbacks post small tasks to mainHandler, and
 * those tasks read and write the package-visible fields. Session permission strings decide which
 * tabs get real content.
 */
package com.evvevik.gui.streamer.indices.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.chart.data.ChartData;
import com.evvevik.chart.listener.ChartListener;
import com.evvevik.chart.service.ChartImageLoader;
import com.evvevik.chart.service.ChartManager;
import com.evvevik.session.Session;
import com.evvevik.market.exception.DataException;
import com.evvevik.data.index.LocalIndex;
import com.evvevik.data.listener.IndexQuoteListener;
import com.evvevik.data.listener.PriceUpdateListener;
import com.evvevik.data.listener.StatusListener;
import com.evvevik.streaming.manager.IndexManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.message.response.IndexQuoteResponse;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.core.model.message.StatusResponse;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.PageListener;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.streamer.indices.adapter.LocalIndicesAdapter;
import com.evvevik.gui.streamer.indices.adapter.WorldIndicesAdapter;
import com.evvevik.gui.streamer.indices.datasource.WorldIndicesDataSource;
import com.evvevik.gui.streamer.indices.loader.WorldIndicesLoader;
import com.evvevik.gui.streamer.indices.model.WorldIndexDetails;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.TabContentView;
import com.evvevik.util.anim.ChartAnimations;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.listener.ImageLoadListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class StreamingIndicesPageActivity extends MTActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, TabHost.OnTabChangeListener, ChartListener, PriceUpdateListener, StatusListener, IndexQuoteListener, PageListener, ResponseListener, JavaScriptListener, ImageLoadListener {

    /**
     * Name variant read from preferences in onResume. buildIndexRows maps 0 to the full name, 1 to
     * the short name, 2 to the simplified name, 3 to the traditional name, and any other value to
     * the full name.
     */
    private int nameMode;

    private TextView titleView;

    /**
     * Holds the local list and the constituent WebView. showNext moves from the list to the page
     * and showPrevious moves back.
     */
    ViewFlipper viewFlipper;

    private WebView webView;

    private ExpandableListView localIndicesList;

    ListView worldIndicesList;

    /**
     * Created in setupViews; the JavaScript interface methods post their work here.
     */
    private Handler webHandler;

    /**
     * Created in onCreate. Every data callback below posts its task here, so the widgets and
     * adapters change only on this handler's thread.
     */
    private Handler mainHandler = null;

    LocalIndicesAdapter localIndicesAdapter;

    WorldIndicesAdapter worldIndicesAdapter;

    private TabContentView localIndicesView;

    private TabContentView worldIndicesView;

    /**
     * Filled in onStart with one entry per local index, using the index's order in indexList
     * rather than its adapter row.
     */
    private HashMap<Integer, Integer> positionToIndexId;

    /**
     * Inverse of positionToIndexId. Also serves as the set of index ids that quotes are accepted
     * and re-requested for.
     */
    HashMap<Integer, Integer> indexIdToPosition;

    private TabHost tabHost;

    private Drawable[] tabBackgrounds;

    /**
     * 1 while the local list is shown and 2 while the constituent page is shown; showIndicesPage
     * chooses the toolbar from it.
     */
    private byte viewMode;

    TabHost parentTabHost;

    ParentTab parentTab;

    private Button actionButton;

    ProgressDialog progressDialog;

    private boolean running;

    /**
     * -1 means no id is held. onResume takes an id from RequestIdProvider, every subscription is
     * keyed by it, and onPause releases it and resets the field to -1.
     */
    private byte requestId = -1;

    /**
     * Thread running the current world-indices loader, started on a switch to the world tab.
     */
    private Thread loaderThread;

    private WorldIndicesLoader worldIndicesLoader;

    /**
     * Local indices fetched from IndexManager; requesting and releasing quotes both iterate it.
     */
    ArrayList<LocalIndex> indexList;

    /**
     * Row view ids, paired by position with the row keys in IndexListTask.
     */
    static final int nameColumnId = R.id.world_index_name;

    static final int lastColumnId = R.id.world_index_last;

    static final int changeColumnId = R.id.world_index_change;

    static final int pctChangeColumnId = R.id.world_index_pct_change;

    public StreamingIndicesPageActivity() {
        // 111 is also the key this activity registers under in ActivityRegistry.
        super((short) 111);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it binds to the looper of the thread running onCreate, the UI thread,
        // and posted tasks therefore run there.
        mainHandler = new Handler();
    }

    @Override
    public void onStop() {
        try {
            // A failure while releasing views is swallowed so the rest of onStop still runs.
            ViewUtils.release(findViewById(R.id.indices_tab_host));
        } catch (Exception ex) {
        }
        System.gc();
        // running is true from onStart until onStop; onResume checks it before removing adapter
        // items.
        running = false;
        super.onStop();
    }

    @Override
    public void onStart() {
        setContentView(R.layout.streaming_indices_page);
        running = true;
        super.onStart();

        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            indexList = IndexManager.getInstance().getIndexList();

            if (indexList != null) {
                // pos counts indices, not adapter rows. Each index adds two items (name, then
                // detail) but advances pos by one, so the third index maps to position 2.
                int pos = 0;

                for (LocalIndex localIndex : indexList) {
                    localIndicesAdapter.addItem(localIndex.getName(), localIndex.getCode());

                    indexIdToPosition.put(localIndex.getId(), pos);
                    positionToIndexId.put(pos, localIndex.getId());

                    localIndicesAdapter.addItem(localIndex.getDetail(), localIndex.getCode());

                    pos++;
                }

                // Items are added first and the adapter is refreshed once, after the loop.
                localIndicesAdapter.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        ActivityRegistry.getInstance().register(Short.valueOf((short) 111), this);

        // Defaults to 0, the full name, when the preference was never stored.
        nameMode = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.NAME_MODE, 0);

        // Relabels the tabs, so tabHost and its two tabs must already exist.
        onLanguageApplied();

        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            if (!running) {
                indexList = IndexManager.getInstance().getIndexList();

                for (LocalIndex localIndex : indexList) {
                    localIndicesAdapter.removeItem(localIndex.getName(), localIndex.getCode());
                }
            }
        }

        // An id that is already held is reused, so a second resume without a pause does not take a
        // new one.
        if (requestId == -1) {
            requestId = RequestIdProvider.getInstance().nextId();
        }

        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            // Two market listener slots, 1 and 2, are registered under requestId; onPause removes
            // the same two.
            DataSubscriptionManager.getInstance().addMarketListener(requestId, (byte) 1, this);
            DataSubscriptionManager.getInstance().addMarketListener(requestId, (byte) 2, this);
            DataSubscriptionManager.getInstance().subscribe(requestId, (IndexQuoteListener) this);
            DataSubscriptionManager.getInstance().subscribe(requestId, (StatusListener) this);

            ChartManager.getInstance().subscribe(requestId, this);
        }

        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            // Each local index gets a snapshot request followed by a streaming subscription,
            // through requestIndexQuote.
            for (LocalIndex localIndex : indexList) {
                requestIndexQuote(localIndex.getId());
            }
        }

        // A resume always lands on the local tab in list mode. If the constituent page was
        // showing, the flipper slides back to the list.
        if (tabHost != null) {
            viewMode = 1;

            tabHost.setCurrentTabByTag("local_indices");

            if ((viewFlipper != null) && (viewFlipper.getCurrentView() == webView)) {
                viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
                viewFlipper.setOutAnimation(ChartAnimations.outToRight());
                viewFlipper.showPrevious();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Turns off focusability in touch mode for every button in the parent tab bar before
        // leaving.
        for (int i = 0; i < parentTab.getTabActivity().getTabBar().getChildCount(); i++) {
            parentTab.getTabActivity().getTabBar().getChildAt(i).setFocusableInTouchMode(false);
        }

        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 111));

        if (tabHost != null) {
            tabHost.setCurrentTabByTag("local_indices");
        }

        // The world loader is stopped and local quotes are released before the listeners keyed by
        // requestId are removed and the id is released.
        if (Session.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
            stopWorldIndices();
        }

        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            releaseIndexQuotes();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Mirrors the registrations made in onResume, under the same requestId.
        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            DataSubscriptionManager.getInstance().removeMarketListener(requestId, (byte) 1);
            DataSubscriptionManager.getInstance().removeMarketListener(requestId, (byte) 2);
            DataSubscriptionManager.getInstance().clearWidget(requestId);
            DataSubscriptionManager.getInstance().removeListeners(requestId);

            ChartManager.getInstance().unsubscribe(requestId);
        }

        // Releasing the id and resetting it to -1 makes the next onResume take a fresh one.
        RequestIdProvider.getInstance().release(requestId);

        requestId = -1;

        super.onPause();
    }

    @Override
    public final void onClose() {
        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 111));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // Back is consumed and opens the logout dialog instead of closing the page; failures
        // showing the dialog are swallowed. Other keys return false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnValue = true;

            try {
                LogoutDialog exitDialog = new LogoutDialog(getParent());
                exitDialog.show();
            } catch (Exception e) {
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    protected final void setupViews() {
        // Index 0 is the selected background and index 1 the normal one; styleTabs relies on this
        // order.
        tabBackgrounds = new Drawable[2];
        tabBackgrounds[0] = getResources().getDrawable(R.drawable.tab_background_selected);
        tabBackgrounds[1] = getResources().getDrawable(R.drawable.tab_background);

        tabHost = (TabHost) findViewById(R.id.indices_tab_host);
        // setup must run before tabs are added to a TabHost found by id.
        tabHost.setup();

        // Tabs are added only when the widget has none, so repeated setup keeps the existing tabs.
        if ((tabHost != null) && (tabHost.getTabWidget().getChildCount() == 0)) {
            TabHost.TabSpec localIndicesTabSpec = tabHost.newTabSpec("local_indices");

            // Without the permission, the tab shows a placeholder TabContentView instead of the
            // flipper.
            if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
                localIndicesTabSpec.setContent(R.id.local_indices_flipper);
            } else {
                localIndicesView = new TabContentView(this);
                localIndicesTabSpec.setContent(localIndicesView);
            }

            localIndicesTabSpec.setIndicator(getResources().getText(R.string.local_indices));
            tabHost.addTab(localIndicesTabSpec);

            TabHost.TabSpec worldIndicesTabSpec = tabHost.newTabSpec("world_indices");

            if (Session.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
                worldIndicesTabSpec.setContent(R.id.world_indices_content);
            } else {
                worldIndicesView = new TabContentView(this);
                worldIndicesTabSpec.setContent(worldIndicesView);
            }

            worldIndicesTabSpec.setIndicator(getResources().getText(R.string.world_indices));
            tabHost.addTab(worldIndicesTabSpec);

            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                // Fixes each tab's height at 30 dp, converted to pixels for this screen.
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = ConnectionUtil.dpToPx(this, 30.0F);
            }

            styleTabs(tabHost);

            tabHost.setOnTabChangedListener(this);
        }

        if (Session.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
            worldIndicesList = (ListView) findViewById(R.id.world_indices_list);
            worldIndicesList.setOnItemClickListener(this);
        }

        // The maps, list, adapter and WebView exist only with this permission, and the code that
        // uses them checks the same permission.
        if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            viewFlipper = (ViewFlipper) findViewById(R.id.local_indices_flipper);

            positionToIndexId = new HashMap<Integer, Integer>();
            indexIdToPosition = new HashMap<Integer, Integer>();

            localIndicesList = (ExpandableListView) findViewById(R.id.local_indices_list);
            localIndicesList.setGroupIndicator(null);
            localIndicesList.setCacheColorHint(0);
            localIndicesList.setOnGroupClickListener(this);

            localIndicesAdapter = new LocalIndicesAdapter(this, localIndicesList, this);

            localIndicesList.setAdapter(localIndicesAdapter);

            webView = (WebView) findViewById(R.id.index_consti_web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes this activity to page JavaScript as the object Android. The page can call
            // the @JavascriptInterface methods below.
            webView.addJavascriptInterface(this, "Android");
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setOnLongClickListener(this);
            webView.setWebViewClient(new IndicesPageWebViewClient(this));

            webHandler = new Handler();
        }
    }

    @Override
    protected final void loadData() {
        // The intent must carry the parent_tab extra, because the toolbar, tab bar and teletext
        // view all come from it.
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
        parentTabHost = parentTab.getTabActivity().getTabHost();

        parentTab.getTeletextView().setVisibility(View.VISIBLE);
    }

    @Override
    protected final void refreshData() {
        // Clears the shared toolbar, then builds button set 15. The title view (id 100) and the
        // action button (id 108) are taken from the result.
        View headerContainer = parentTab.getToolbarView();

        ViewUtils.release(headerContainer);
        System.gc();

        View headerView = ToolbarButtonBuilder.getInstance().buildButtons(this, headerContainer, (short) 15, this);

        titleView = (TextView) headerView.findViewById(100);
        titleView.setText(getText(R.string.indices_title));

        actionButton = (Button) headerView.findViewById(108);
    }

    /**
     * Rebuilds the toolbar for the given tab. The local list uses set 16, the local constituent
     * page 17 and the world tab 18; any other viewMode leaves the toolbar unchanged.
     */
    private void showIndicesPage(String tabTag) {
        View headerContainer = parentTab.getToolbarView();

        if ("local_indices".equalsIgnoreCase(tabTag)) {
            if (viewMode == 1) {
                ToolbarButtonBuilder.getInstance().buildButtons(this, headerContainer, (short) 16, this);
            } else if (viewMode == 2) {
                ToolbarButtonBuilder.getInstance().buildButtons(this, headerContainer, (short) 17, this);
            }
        } else if ("world_indices".equalsIgnoreCase(tabTag)) {
            ToolbarButtonBuilder.getInstance().buildButtons(this, headerContainer, (short) 18, this);
        }
    }

    private void styleTabs(TabHost tabHost) {
        // Every tab is reset to the normal background first, so only the current tab keeps the
        // selected one after the step below.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(tabBackgrounds[1]);

            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(tabBackgrounds[0]);
        ((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Button 102 returns from the constituent page to the list. It first focuses the parent
        // tab button when FlagChecker reports one for 5.
        if (v.getId() == 102) {
            if (FlagChecker.hasOwnTabButton((short) 5)) {
                parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
            }

            if (tabHost != null) {
                if ("local_indices".equalsIgnoreCase(tabHost.getCurrentTabTag()) && (viewFlipper != null)) {
                    if (viewFlipper.getCurrentView() == webView) {
                        viewMode = 1;
                        viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
                        viewFlipper.setOutAnimation(ChartAnimations.outToRight());
                        viewFlipper.showPrevious();

                        showIndicesPage("local_indices");

                        if (titleView != null) {
                            titleView.setText(R.string.indices_title);
                        }
                    }
                }
            }
        } else if (v.getId() == 106) {
            // Button 106 calls showAll inside the loaded page.
            if (webView != null) {
                webView.loadUrl("javascript:showAll()");
            }
        } else if (v.getId() == R.id.local_index_item) {
            // The item's tag carries the index code that is put into the page URL; an untagged
            // item does nothing.
            if (v.getTag() != null) {
                if ((viewFlipper != null) && (viewFlipper.getCurrentView() == localIndicesList)) {
                    viewMode = 2;
                    viewFlipper.setInAnimation(ChartAnimations.inFromRight());
                    viewFlipper.setOutAnimation(ChartAnimations.outToLeft());
                    viewFlipper.showNext();

                    showIndicesPage("local_indices");
                }

                // The URL carries the tag's index code and the session's broker id, quote service
                // user and tgt. realtime is 0 when the session has MT_SNAPSHOT_I and 1 otherwise;
                // for example, a tag of X gives index=X.
                webView.loadUrl(
                        String.valueOf(AppConfig.baseUrl) + AppConfig.basePath +
                                "/"
                                + AppConfig.language +
                                "/Quote/IndexConsti?index=" +
                                String.valueOf(v.getTag()) +
                                "&b=" + Session.getInstance().getBrokerId() +
                                "&u=" + Session.getInstance().getQuoteServiceUser() +
                                "&tgt=" + Session.getInstance().getTgt() +
                                "&a="+ 2 + "&realtime="+
                                (Session.getInstance().getPermissions()
                                        .contains("MT_SNAPSHOT_I") ? "0" : "1")
                                +"&platform=Android&rate=10");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes long presses on the WebView only; other views are left to
        // default handling.
        return v == webView;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabHost != null) {
            if (titleView != null) {
                titleView.setText(R.string.indices_title);
            }

            styleTabs(tabHost);

            if ("local_indices".equalsIgnoreCase(tabId)) {
                viewMode = 1;

                showIndicesPage(tabId);

                // Switching to the local tab drops the page back to the list without animation,
                // stops the world loader, and re-requests quotes for every mapped index.
                if (Session.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
                    if (viewFlipper != null) {
                        if (viewFlipper.getCurrentView() == webView) {
                            viewFlipper.clearAnimation();
                            viewFlipper.showPrevious();
                        }
                    }

                    stopWorldIndices();

                    for (Integer localIndexId : indexIdToPosition.keySet()) {
                        requestIndexQuote(localIndexId);
                    }
                }
            } else if ("world_indices".equalsIgnoreCase(tabId)) {
                showIndicesPage(tabId);

                // Switching to the world tab releases local quote subscriptions and starts a new
                // loader on its own thread. stopWorldIndices stops it on the next local switch or
                // on pause.
                if (Session.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
                    if (indexList != null) {
                        releaseIndexQuotes();
                    }

                    WorldIndicesDataSource worldIndicesDatasrc = new WorldIndicesDataSource(this);
                    ChartDataSource chartDatasrc = new ChartDataSource(this);

                    worldIndicesLoader = new WorldIndicesLoader(worldIndicesDatasrc, chartDatasrc);
                    loaderThread = new Thread(worldIndicesLoader);
                    loaderThread.start();
                }
            }
        }
    }

    /**
     * Uses tab children 0 and 1, which setupViews adds.
     */
    @Override
    protected final void onLanguageApplied() {
        ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText(R.string.local_indices);
        ((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(R.string.world_indices);

        if (localIndicesView != null) {
            localIndicesView.setDisplayMode(nameMode);
        }

        if (worldIndicesView != null) {
            worldIndicesView.setDisplayMode(nameMode);
        }

        ((TextView) findViewById(R.id.world_indices_label)).setText(R.string.world_indices_note);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Every group except the last loads a 400 x 105 dp chart image for that group's index
        // code, and the last group opens the disclaimer. With 5 groups, positions 0 to 3 load
        // charts and 4 shows the disclaimer.
        if (groupPosition < (localIndicesAdapter.getGroupCount() - 1)) {
            ChartImageLoader.getInstance().load(localIndicesAdapter.getIndexCode(groupPosition), "tc", ConnectionUtil.dpToPx(this, 400.0F), ConnectionUtil.dpToPx(this, 105.0F));
        } else {
            Context tabActivityContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");

            if (tabActivityContext != null) {
                new DisclaimerDialog(tabActivityContext, (byte) 0).show();
            }
        }

        // Returning false leaves the list's own expand and collapse handling in place.
        return false;
    }

    @Override
    public final void onResponse(Object aEventResult) {
        // The response is handed to the main thread, where the progress dialog is dismissed.
        mainHandler.post(new ProgressDismissTask(this, aEventResult));
    }

    @Override
    public final void onQuoteUpdate(ChartData aQuote) {
        mainHandler.post(new QuoteUpdateTask(this, aQuote));
    }

    @Override
    public final void onPriceUpdate(PriceData aPriceUpdate) {
        // Price updates are handed to the main thread as an IndicesUpdateTask.
        mainHandler.post(new IndicesUpdateTask(this, aPriceUpdate));
    }

    private void requestIndexQuote(int aInstId) {
        // Ids from 2000000 are instruments of the secondary connection.
        if (aInstId >= 2000000) {
            try {
                // Each call has its own try, so a failed snapshot request does not stop the
                // subscription that follows.
                MarketDataRequests.getInstance().requestUniqueQuote(requestId, aInstId);
            } catch (DataException aServiceNotFoundException) {
                //ignore
            }

            try {
                MarketDataRequests.getInstance().subscribeUniqueQuote(requestId, aInstId);
            } catch (DataException aServiceNotFoundException) {
                //ignore
            }
            return;
        }

        // Ids below 2000000 use the plain quote request and subscription. Failures of either call
        // are ignored.
        try {
            MarketDataRequests.getInstance().requestQuote(requestId, aInstId);
        } catch (DataException aServiceNotFoundException) {
            //ignore
        } catch (Exception aException) {
            //ignore
        }

        try {
            MarketDataRequests.getInstance().subscribeQuote(requestId, aInstId);
        } catch (DataException aServiceNotFoundException) {
            //ignore
        } catch (Exception aException) {
            //ignore
        }
    }

    private void releaseIndexQuotes() {
        // Mirrors requestIndexQuote's split at 2000000: lower ids use unsubscribeQuote and the
        // rest use unsubscribeFuturesQuote. cancelQuote is tried for every index either way.
        // indexList must be non-null here.
        for (LocalIndex localIndex : indexList) {
            int instId = localIndex.getId();

            try {
                if (instId < 2000000) {
                    MarketDataRequests.getInstance().unsubscribeQuote(requestId, instId);
                } else {
                    MarketDataRequests.getInstance().unsubscribeFuturesQuote(requestId, instId);
                }
            } catch (DataException aServiceNotFoundException) {
                //ignore
            } catch (Exception aException) {
                //ignore
            }

            try {
                MarketDataRequests.getInstance().cancelQuote(requestId, instId);
            } catch (Exception aException) {
                //ignore
            }
        }
    }

    @Override
    public final void onImageLoaded(BitmapDrawable image) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
        // Only the last row of the world list reacts, by opening the disclaimer; the other rows do
        // nothing.
        if (adapter.equals(worldIndicesList) && (index >= (worldIndicesAdapter.getCount() - 1))) {
            Context tabActivityContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");

            if (tabActivityContext != null) {
                new DisclaimerDialog(tabActivityContext, (byte) 0).show();
            }
        }
    }

    @Override
    public final void onStatusUpdate(StatusResponse status) {
        if (status != null) {
            // A non-null status posts an IndicesRefreshTask to the main thread; a null status is
            // ignored.
            mainHandler.post(new IndicesRefreshTask(this));
        }
    }

    public final void onIndexListResult(Object response) {
        // Hands the world-indices result to IndexListTask on the main thread.
        mainHandler.post(new IndexListTask(this, response));
    }

    @Override
    public final void onIndexQuote(IndexQuoteResponse quoteObj) {
        mainHandler.post(new IndexQuoteUpdateTask(this, quoteObj));
    }

    ArrayList<HashMap<String, Object>> buildIndexRows(ArrayList<WorldIndexDetails> indicesDetails) {
        // Builds one map per index, holding the four keys the world adapter binds. Only the name
        // key varies, following nameMode.
        ArrayList<HashMap<String, Object>> indexRows = new ArrayList<HashMap<String, Object>>();

        for (WorldIndexDetails indexDetails : indicesDetails) {
            int nameModeCopy = nameMode;
            HashMap<String, Object> indexRow;

            indexRow = new HashMap<String, Object>();
            switch (nameModeCopy) {
                case 0:
                    indexRow.put("streaming_world_index_page_index_name", indexDetails.getName());
                    break;
                case 1:
                    indexRow.put("streaming_world_index_page_index_name", indexDetails.getShortName());
                    break;
                case 2:
                    indexRow.put("streaming_world_index_page_index_name", indexDetails.getSimplifiedName());
                    break;
                case 3:
                    indexRow.put("streaming_world_index_page_index_name", indexDetails.getTraditionalName());
                    break;
                default:
                    // Unknown modes fall back to the full name, the same as mode 0.
                    indexRow.put("streaming_world_index_page_index_name", indexDetails.getName());
            }

            indexRow.put("streaming_world_index_page_index_last", indexDetails.getLast());
            indexRow.put("streaming_world_index_page_index_change", indexDetails.getChange());
            indexRow.put("streaming_world_index_page_index_pct_change", indexDetails.getPctChange());

            indexRows.add(indexRow);
        }

        return indexRows;
    }

    private void stopWorldIndices() {
        // Only the loader's stop is called. The thread reference is just cleared, not joined or
        // interrupted.
        if (worldIndicesLoader != null) {
            worldIndicesLoader.stop();
            worldIndicesLoader = null;
        }

        if (loaderThread != null) {
            loaderThread = null;
        }
    }

    @Override
    @JavascriptInterface
    public void setStockCodeFromWeb(String stockCode) {
        // The code from the page is stored under CURRENT_WATCHING_STOCK_CODE before the reset task
        // is posted, so that task can read it.
        ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", stockCode);
        webHandler.post(new QuoteTabResetTask(this));
    }

    @Override
    @JavascriptInterface
    public void showDisclaimer() {
        // Page JavaScript opens the disclaimer by posting a ContextDialogTask to webHandler.
        webHandler.post(new ContextDialogTask(this));
    }

    static boolean isIndexMapped(StreamingIndicesPageActivity instance, int instId) {
        // Returns false when the maps were never created, which happens without local permission,
        // or when onStart did not list the id.
        return (instance.indexIdToPosition != null) && (instance.indexIdToPosition.containsKey(instId));
    }

    //javascript methods included in the interface
    @Override
    @JavascriptInterface
    public void relogin() {

    }

    @Override
    @JavascriptInterface
    public void playVideo(String videoUrl) {
    }

}
