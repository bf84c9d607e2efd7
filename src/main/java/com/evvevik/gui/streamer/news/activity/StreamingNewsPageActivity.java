/*
 * News page activity. On resume it builds a category radio bar and a drawer list from the cached
 * NewsList, or calls NewsLoader when that throws; onNewsLoaded caches the result and posts
 * NewsRefreshRunnable. Choosing a category sets the static newsSource, and the stock spinner's
 * selection sets newsGroup. searchButton's click handler builds the news list URL from these, the
 * stock box and session data, then loads it in the WebView. StreamingNewsWebViewClient shows and
 * dismisses the shared static progressDialog around each page load.
 */
package com.evvevik.gui.streamer.news.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.listener.DataListener;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.model.NewsList;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.MenuDrawerManager;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.utils.NewsCache;
import com.evvevik.gui.utils.NewsLoader;
import com.evvevik.gui.utils.RadioGroupHelper;
import com.evvevik.gui.utils.TextFormatter;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.TabBarBuilder;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.watchlist.WatchlistAdapter;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;

public class StreamingNewsPageActivity extends MTActivity implements
        View.OnClickListener,
        View.OnKeyListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener,
        ResponseListener,
        DataListener,
        KeyboardListener,
        CallbackListener {
    /**
     * Shared with StreamingNewsWebViewClient, which creates it when a page starts and sets it to
     * null when a page finishes; onPause also dismisses it if it is still showing.
     */
    static ProgressDialog progressDialog;
    /**
     * newsSource and newsGroup are static, so the last source and group chosen outlive any one
     * instance of this page and feed the URL built in onClick.
     */
    private static String newsSource = "";
    private static String newsGroup = "";
    private ParentTab parentTab;
    private TabBarBuilder tabBuilder;
    private RadioGroup categoryGroup;
    private Spinner stockSpinner;
    private WatchlistAdapter stockAdapter;
    private EditText stockInput;
    private Button searchButton;
    private WebView webView;
    /**
     * Code display mode read from preferences on each resume. extractLabels maps 0 to pricing, 1
     * to RIC, 2 to ISIN and 3 to SEDOL codes, and any other value to pricing.
     */
    private int displayMode;
    private ListView listView;
    private ArrayAdapter<String> listAdapter;
    /**
     * Position (not id) of the last checked category. showNewsList clicks the button at this
     * position, restoring the choice whenever the tabs are rebuilt.
     */
    private int checkedPosition;
    /**
     * Created in onCreate on the main thread; onNewsLoaded posts its UI refresh through it.
     */
    private Handler handler = null;

    public StreamingNewsPageActivity() {
        // Id 103 matches the registration in onResume and the removal in closePage.
        super((short) 103);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public void onResume() {
        ActivityRegistry.getInstance().register(Short.valueOf((short) 103), this);
        super.onResume();

        // Re-read on every resume, so a changed code-type preference affects the labels built
        // next.
        displayMode = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.DISPLAY_CODE_TYPE, 0);

        Session.getInstance();
        // The list and tabs are built only with the MT_NEWS_BUTTON permission. Any exception from
        // reading the cache or from showNewsList falls back to NewsLoader, whose result arrives in
        // onNewsLoaded.
        if (Session.getPermissions().contains("MT_NEWS_BUTTON")) {
            try {
                showNewsList(NewsCache.getNewsList());
            } catch (Exception e) {
                NewsLoader.load(this, this);
            }
        }
    }

    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (categoryGroup != null && categoryGroup.getChildCount() > 0) {
            // The listener is detached around clearCheck so that clearing does not reach
            // onCheckedChanged; showNewsList later restores a check through checkedPosition.
            categoryGroup.setOnCheckedChangeListener(null);
            categoryGroup.clearCheck();
            categoryGroup.setOnCheckedChangeListener(this);
        }

        KeyboardAttacher.getInstance().hide();
        super.onPause();
    }

    @Override
    public final void closePage() {
        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 103));
        finish();
    }

    @Override
    public void onStart() {
        // The layout is set in onStart, and onStop releases the newsPage view, so the views are
        // inflated again each time the page becomes visible.
        setContentView(R.layout.news_page_streaming);
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // Release failures are ignored so that onStop always reaches super.onStop.
            ViewUtils.release(findViewById(R.id.newsPage));
        } catch (Exception e) {
            // ignored
        }

        System.gc();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Pressing Enter (key-down) in the stock box with non-empty text clicks searchButton. The
        // event is never consumed, since the method always returns false.
        if (v == stockInput) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (stockInput != null) {
                        String textToSearch = stockInput.getText().toString();
                        if ((textToSearch != null) && (!"".equalsIgnoreCase(textToSearch))) {
                            if (searchButton != null) {
                                searchButton.performClick();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected final void setupViews() {
        View tabContainer = findViewById(R.id.tabLayout);
        tabBuilder = new TabBarBuilder(this, tabContainer);

        View stockContainer = findViewById(R.id.basicQuote);
        stockSpinner = (Spinner) stockContainer.findViewById(R.id.watchlistSpinner);
        stockSpinner.setOnItemSelectedListener(this);
        stockSpinner.setVisibility(View.INVISIBLE);

        stockInput = (EditText) stockContainer.findViewById(R.id.stockTextInput);
        stockInput.setOnClickListener(this);
        stockInput.setOnKeyListener(this);
        stockInput.setOnTouchListener(this);

        searchButton = (Button) stockContainer.findViewById(R.id.stockSearchButton);
        searchButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.newsContentWebView);
        // JavaScript is enabled for the loaded news pages. The client shows a progress dialog
        // during each load and blanks the view on error.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnLongClickListener(this);
        webView.setWebViewClient(new StreamingNewsWebViewClient(this));

        stockInput.setText("");

        // The news list is shown in the menu drawer's ListView, not in a view from this layout.
        listView = MenuDrawerManager.getInstance(this).getListView();
        // Each view setup starts again at the first category.
        checkedPosition = 0;
    }

    @Override
    protected final void loadData() {
        // parentTab is read from the "parent_tab" extra and used at once, so that extra is
        // required.
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");

        Session.getInstance();
        // The teletext view is shown if either MT_TELETEXT or MT_SNAPSHOT_I is granted, and hidden
        // otherwise.
        if (Session.getPermissions().contains("MT_TELETEXT")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            Session.getInstance();
            if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
                parentTab.getTeletextView().setVisibility(View.VISIBLE);
            } else {
                parentTab.getTeletextView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void refreshData() {
        // The toolbar view is released, then rebuilt with button set 13 and this activity as click
        // listener.
        View contentView = parentTab.getToolbarView();
        ViewUtils.release(contentView);
        System.gc();

        ToolbarButtonBuilder.getInstance().buildButtons(this, contentView, (short) 13, this);
    }

    @Override
    protected final void onLanguageApplied() {
    }

    /**
     * Fills the drawer list with the items' display names, formatted by TextFormatter for
     * displayMode. It then builds the category tabs and clicks the button at checkedPosition. That
     * click checks the button and runs onCheckedChanged, which starts a search.
     */
    void showNewsList(NewsList result) {
        ArrayList<WatchlistItem> displayList = result.getItems();
        listAdapter = new ArrayAdapter<String>(this, R.layout.news_source_items, TextFormatter.toDisplayNames(displayList, displayMode));
        // With notify-on-change off, later add or remove calls on listAdapter would not refresh
        // the list unless notifyDataSetChanged is called.
        listAdapter.setNotifyOnChange(false);
        listView.setAdapter(listAdapter);
        TextFormatter.applyListStyle(this, listView);

        NewsList buttonTab = new NewsList();
        ArrayList<WatchlistItem> tabPool = new ArrayList<WatchlistItem>();
        tabPool.addAll(displayList);
        // The default item goes at index 1, or at index 0 when the list is empty. For example,
        // items [A, B] give tabs [A, default, B], and no items give [default]. A copy of the list
        // is used, so the drawer list does not change.
        tabPool.add(Math.min(1, tabPool.size()), TabBarBuilder.createDefaultItem(this));
        buttonTab.setItems(tabPool);
        categoryGroup = tabBuilder.buildTabs(buttonTab, displayMode);
        categoryGroup.setOnCheckedChangeListener(this);
        categoryGroup.getChildAt(checkedPosition).performClick();
    }

    /**
     * Maps each item to one code string chosen by displayMode, falling back to the pricing code
     * for unknown modes. A null list gives one empty label; an empty list gives an empty array.
     */
    private String[] extractLabels(ArrayList<WatchlistItem> watchlistItems) {
        ArrayList<String> labels = new ArrayList<String>();

        if (watchlistItems != null) {
            for (WatchlistItem item : watchlistItems) {
                switch (displayMode) {
                    case 0:
                        labels.add(item.getPricingCode());
                        break;
                    case 1:
                        labels.add(item.getRicCode());
                        break;
                    case 2:
                        labels.add(item.getIsinCode());
                        break;
                    case 3:
                        labels.add(item.getSedolCode());
                        break;
                    default:
                        labels.add(item.getPricingCode());
                        break;
                }
            }
            return labels.toArray(new String[0]);
        }
        return new String[]{""};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftMenuButton) {
        } else if (v.getId() == R.id.mainMenuButton) {
            // The main menu button opens the drawer that holds the news source list.
            MenuDrawerManager.getInstance(this).getDrawer().animateOpen();
        } else if (v == stockInput) {
            if (stockInput != null) {
                // Clicking the stock box clears it.
                stockInput.setText("");
            }
        } else if (v == searchButton) {
            if (stockInput != null) {
                // Hides the app's keyboard, then builds the news list URL from the current inputs.
                KeyboardAttacher.getInstance().hide();

                WebView webView = this.webView;
                String stock = stockInput.getText().toString();
                // An empty stock box is sent as stock "0".
                stock = ((stock == null) || "".equalsIgnoreCase(stock)) ? "0" : stock;

                // The URL is protocol, host, path and /News/List, followed by the source, group,
                // stock, broker id, quote service user and tgt parameters. Only stock is
                // URL-encoded. For example, source "12,15", group "0" and an empty box give
                // "...&source=12,15&group=0&stock=0&b=...".
                StringBuilder builder = new StringBuilder(String.valueOf(AppConfig.NEWS_PROTOCOL))
                        .append(AppConfig.NEWS_HOST)
                        .append("/")
                        .append(AppConfig.NEWS_PATH)
                        .append("/News/List?source=").append(newsSource)
                        .append("&group=").append(newsGroup)
                        .append("&stock=").append(Uri.encode(stock))
                        .append("&b=").append(Session.getInstance().getBrokerId())
                        .append("&u=").append(Session.getInstance().getQuoteServiceUser())
                        .append("&tgt=").append(Session.getInstance().getTgt());
                // The a=2, platform=Android and rate=10 parameters are fixed on every request.
                builder.append("&a=2");

                // Snapshot-only users request non-realtime news
                Session.getInstance();
                if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
                    builder.append("&realtime=0");
                } else {
                    builder.append("&realtime=1");
                }
                builder.append("&platform=Android");
                builder.append("&rate=10");
                webView.loadUrl(builder.toString());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the WebView's default long-press handling in place.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == categoryGroup) {
            // checkedPosition is recorded first so that showNewsList can restore this category.
            checkedPosition = RadioGroupHelper.indexOfId(categoryGroup, checkedId);
            switch (checkedId) {
                case R.id.marketGroup:
                    break;
                // This category hides the spinner, uses the default source with group "0", and
                // searches at once.
                case R.id.cnyiRadioButton:
                    if (stockSpinner != null) {
                        stockSpinner.setVisibility(View.INVISIBLE);
                    }
                    newsSource = TextFormatter.getDefaultSource(this);
                    newsGroup = "0";
                    searchButton.performClick();
                    break;
                default:
                    // Any other button carries its item list as the view tag.
                    RadioButton selectedButton = (RadioButton) group.findViewById(checkedId);
                    ArrayList<WatchlistItem> watchlistItems = (ArrayList<WatchlistItem>) selectedButton.getTag();

                    if ((watchlistItems != null) && (!watchlistItems.isEmpty())) {
                        // A list whose only item has id "0" keeps the spinner hidden; any other
                        // non-empty list shows it.
                        if ((watchlistItems.size() == 1) && "0".equalsIgnoreCase(watchlistItems.get(0).getId())) {
                            if (stockSpinner != null) {
                                stockSpinner.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (stockSpinner != null) {
                                stockSpinner.setVisibility(View.VISIBLE);
                            }
                        }

                        // Button id 0 combines sources. newsSource becomes a comma-joined list of
                        // every other button id, in order, skipping cnyiRadioButton and 9001. For
                        // ids [0, 12, 15, 9001], it adds 12 and a comma (the next id is 15), then
                        // 15 with no comma (the next id is 9001), giving "12,15".
                        if (checkedId == 0) {
                            newsSource = "";
                            int childCount = group.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                int buttonId = group.getChildAt(i).getId();
                                if ((buttonId != checkedId) && (buttonId != R.id.cnyiRadioButton) && (buttonId != 9001)) {
                                    newsSource += buttonId > 0 ? buttonId : "";
                                    if (i < (childCount - 1)) {
                                        int peekId = group.getChildAt(i + 1).getId();
                                        if ((peekId != R.id.cnyiRadioButton) && (peekId != 9001)) {
                                            newsSource += ",";
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any other id is used directly as the single source.
                            newsSource = String.valueOf(checkedId);
                        }

                        ArrayList<WatchlistItem> list = (ArrayList<WatchlistItem>) selectedButton.getTag();
                        // The spinner adapter pairs the labels from extractLabels with the items
                        // themselves. Setting it can fire onItemSelected, which sets newsGroup and
                        // runs a search.
                        stockAdapter = new WatchlistAdapter(
                                this,
                                R.layout.spinner_text_element,
                                extractLabels(list),
                                list);
                        stockAdapter.setNotifyOnChange(true);
                        stockSpinner.setAdapter(stockAdapter);
                    } else {

                        if (stockSpinner != null) {
                            stockSpinner.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Session.getInstance();
        // With MT_NEWS_BUTTON granted, the tag of the selected row's itemText becomes newsGroup,
        // and a search runs with the current newsSource.
        if (Session.getPermissions().contains("MT_NEWS_BUTTON")) {
            if (parent == stockSpinner) {
                newsGroup = ((TextView) view.findViewById(R.id.itemText)).getTag().toString();
                searchButton.performClick();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public final void onResponse(Object result) {
    }

    @Override
    public final void onNewsLoaded(Object news) {
        // Null results are dropped. The list is cached before the refresh is posted through the
        // main-thread handler, so the UI work runs there whatever thread delivered the news.
        if (news != null) {
            NewsCache.setNewsList((NewsList) news);
            handler.post(new NewsRefreshRunnable(this));
        }
    }

    @Override
    public final void onKeyPressed(View field, byte keyCode) {
        // Key code 15 from the app's keyboard on the stock box triggers a search; other codes are
        // ignored.
        if (field.equals(stockInput)) {
            switch (keyCode) {
                case 15: {
                    searchButton.performClick();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        switch (keyCode) {
            // Back is always consumed and opens a logout dialog on the parent activity, so the
            // page is not left. Other keys return false and pass on.
            case KeyEvent.KEYCODE_BACK: {
                try {
                    new LogoutDialog(getParent()).show();
                } catch (Exception e) {
                    // TODO: handle exception
                }
                consumed = true;
                break;
            }
        }

        return consumed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the stock box clears it. The EditText then handles the touch with input type
        // TYPE_NULL, which stops the system keyboard from opening. The original input type is
        // restored, and the app's own keyboard is shown for the box with argument 2.
        if (v.equals(stockInput) && stockInput != null) {
            stockInput.setText("");

            int backupMode = stockInput.getInputType();
            stockInput.setInputType(InputType.TYPE_NULL);
            stockInput.onTouchEvent(event);
            stockInput.setInputType(backupMode);

            KeyboardAttacher
                    .getInstance()
                    .show(
                            this,
                            this,
                            stockInput,
                            (short) 2);
        }
        // Returning false lets the touch continue to the other listeners and the view.
        return false;
    }
}
