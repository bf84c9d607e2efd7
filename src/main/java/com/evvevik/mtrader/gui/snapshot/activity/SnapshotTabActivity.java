/*
 * Hosts the snapshot screens as tabs in a TabHost, with a radio-group tab bar and a header panel
 * showing HSI and HSCEI index quotes. Each tab is an intent built by ActivityRegistry from a
 * numeric page id, and all tabs share one Bundle carrying a ParentTab. onCreate builds the views
 * and tabs, and onStart rebuilds the tab bar and clicks the stored home page. onResume takes a
 * request id, registers the quote and connection listeners and subscribes the indices; onPause
 * removes those listeners and frees the id. Callbacks post small Runnables to uiHandler, which
 * update the package-visible views and loadingDialog on the UI thread. On the first resume with
 * login status "1", a confirm dialog opens, and InputListener submits either start a password
 * change or show a mismatch message.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.helper.CaptionHelper;
import com.evvevik.gui.helper.PopupHelper;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.gui.listener.MenuListener;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.model.Popup;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.PageMenuSource;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.toolbar.MenuDrawerManager;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.view.TabRadioGroupBuilder;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.listener.MarketDataListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.AccountInfoListener;
import com.evvevik.trade.reply.FlaggedTextReply;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.LanguageChangeListener;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tab host activity for the snapshot screens.
 */
public class SnapshotTabActivity extends MTTabActivity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		TabHost.OnTabChangeListener, AccountInfoListener, IndexListener,
		MarketDataListener, InputListener, ResponseListener, MenuListener,
		CallbackListener, LanguageChangeListener {
	
	/** The shared handler. */
	private static Handler sharedHandler = null;

	// MTTabActivity container
	/** The tab host. */
	private TabHost tabHost;

	// menu related fields
	/** The tab radio group. */
	private RadioGroup tabRadioGroup;
	
	/** The tab switcher. */
	private TabRadioGroupBuilder tabSwitcher;

	// widget fields 
	/** The name text view. */
	private TextView nameView;

	/** The last price text view. */
	TextView lastPriceView;

	/** The change text view. */
	TextView changeView;

	/** The volume text view. */
	TextView volumeView;

	/** The high text view. */
	private TextView highView;

	/** The low text view. */
	private TextView lowView;

	/** The turnover text view. */
	private TextView turnoverView;

	/** The title view. */
	private TextView titleView;

	/** The HSCEI price view. */
	TextView hsceiPriceView;

	/** The HSCEI change view. */
	TextView hsceiChangeView;

	/** The language index. */
	private int languageIndex;
	
	/** The language code. */
	private byte languageCode;

	/** The hsi code. */
	static String hsiCode = "HSI";
	
	/** The hscei code. */
	static String hsceiCode = "HSCEI";	
	
	// handlers
	/** The ui handler. */
	private Handler uiHandler = null;
	
	/** The resumed flag. */
	private AtomicBoolean resumedFlag = new AtomicBoolean(false);

	/** The quote page widget id. */
	private byte quotePageWidgetId = -1;

	/** The id the password-change listener is registered under, dropped when the host ends. */
	private byte accountInfoWidgetId = -1;

	/** The auto refresh flag. */
	private boolean autoRefreshFlag = false;

	//for popup window
	/** The loading dialog. */
	ProgressDialog loadingDialog = null;

	/**
	 * Instantiates a new snapshot tab activity.
	 */
	public SnapshotTabActivity() {
		// Id 201 is the same id onResume registers this activity under in ActivityRegistry.
		super((short) 201);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		
		this.setContentView(R.layout.snapshot_tab_activity);

		super.onCreate(savedInstanceState);
		
		// Created on the thread running onCreate, so every Runnable posted by this class's
		// callbacks runs on that thread and may touch the views.
		uiHandler = new Handler();
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

		// init tab view
		tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
		tabSwitcher = new TabRadioGroupBuilder(this, tabRadioGroup,
				screenWidth);
		
		// init market quote view
		View marketQuoteView = this.findViewById(R.id.market_quote_view);

		View marketInfoView = this.findViewById(R.id.market_info_view);

	    // display configuration
	    nameView = (TextView) marketInfoView.findViewById(R.id.name); 
	    lastPriceView = (TextView) marketInfoView
				.findViewById(R.id.last_price); 
	    changeView = (TextView) marketInfoView.findViewById(R.id.change);
	    volumeView = (TextView) marketInfoView.findViewById(R.id.volume);
	    highView = (TextView) marketInfoView.findViewById(R.id.high);
	    lowView = (TextView) marketInfoView.findViewById(R.id.low);
	    turnoverView = (TextView) marketInfoView.findViewById(R.id.turnover); 
	
		titleView = (TextView) marketInfoView
				.findViewById(R.id.title);
		hsceiPriceView = (TextView) marketInfoView
				.findViewById(R.id.hscei_price);
		hsceiChangeView = (TextView) marketInfoView
				.findViewById(R.id.hscei_change);

		// Users without the MT_SNAPSHOT_I permission lose the whole index panel; the same
		// permission gates each index subscription in this class.
		if (!Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
			marketInfoView.setVisibility(View.GONE);
		}

		// Display
		highView.setVisibility(View.GONE);
		lowView.setVisibility(View.GONE);
		turnoverView.setVisibility(View.GONE);
	
		findViewById(R.id.market_header).setVisibility(View.VISIBLE);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab on a TabHost looked up by id.
		tabHost.setup();
		// Tabs are built only while the tab widget has no children. Each one receives the same
		// Bundle, so each child activity gets this ParentTab under "parent_tab".
		if(tabHost.getTabWidget().getChildCount()==0){
			ParentTab parentTab = new ParentTab();  
		    // The ParentTab carries this activity and both header views to the child pages through
		    // the Bundle.
		    parentTab.setTabActivity(SnapshotTabActivity.this);
		    parentTab.setQuoteView(marketQuoteView);
		    parentTab.setInfoView(marketInfoView);
		    
		    Bundle quote = new Bundle();
			quote.putSerializable("parent_tab", parentTab);
			
			// Streaming Quote
            TabHost.TabSpec streamingQuote = tabHost.newTabSpec("streaming_quote");
            // Each child intent comes from ActivityRegistry by page id, while the tag given to
            // newTabSpec is what onStart and onClick use to switch tabs.
            streamingQuote.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 202)).putExtras(quote));

            streamingQuote.setIndicator("Quote");
            tabHost.addTab(streamingQuote);
			
            // Watchlist
            TabHost.TabSpec watchlist = tabHost.newTabSpec("streaming_watchlist");
            watchlist.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 203)).putExtras(quote));

            watchlist.setIndicator("Watchlist");
            tabHost.addTab(watchlist);
            
            // News
            TabHost.TabSpec news = tabHost.newTabSpec("streaming_news");
            news.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 103)).putExtras(quote));

            news.setIndicator("News");
            tabHost.addTab(news);

            // Market Information
            TabHost.TabSpec marketInformation = tabHost.newTabSpec("streaming_market_information");
            marketInformation.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 204)).putExtras(quote));

            marketInformation.setIndicator("Market Information");
            tabHost.addTab(marketInformation);            

            // Fundamental
            TabHost.TabSpec fundamental = tabHost.newTabSpec("streaming_fundamental");
            fundamental.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 205)).putExtras(quote));

            fundamental.setIndicator("Fundamental");
            tabHost.addTab(fundamental);
            
            // FX
            TabHost.TabSpec streamingFX = tabHost.newTabSpec("streaming_fx");
            streamingFX.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 106)).putExtras(quote));

            streamingFX.setIndicator("FX");
            tabHost.addTab(streamingFX);
            
            // Settings
            TabHost.TabSpec settings = tabHost.newTabSpec("inside_settings");
            settings.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 107)).putExtras(quote));

            settings.setIndicator("Inside Settings");
            tabHost.addTab(settings);
            
            // About EvveVik
            TabHost.TabSpec aboutEvveVik = tabHost.newTabSpec("about_evvevik");
            aboutEvveVik.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 108)).putExtras(quote));

            aboutEvveVik.setIndicator("About EvveVik");
            tabHost.addTab(aboutEvveVik);            

            // More
            TabHost.TabSpec error = tabHost.newTabSpec("more");
            // The More tab is held in a variable named error; its tag "more" is what onClick's
            // case 1010 selects.
            error.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 109)).putExtras(quote));

            error.setIndicator("More");
            tabHost.addTab(error);
			
            // Trade
            TabHost.TabSpec trade = tabHost.newTabSpec("trade");
            trade.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 302)).putExtras(quote));

            trade.setIndicator("Trade");
            tabHost.addTab(trade);
            
            // Account
            TabHost.TabSpec account = tabHost.newTabSpec("account");
            account.setContent(ActivityRegistry.getInstance().createIntent(
                    SnapshotTabActivity.this,
                    Short.valueOf((short) 303)).putExtras(quote));

            account.setIndicator("Account");
            tabHost.addTab(account);
            
			// Registered only on the path that just built the tabs; each later tab switch re-sends
			// the index subscriptions.
			tabHost.setOnTabChangedListener(this);        
		}	
	
		// MenuDrawerManager hands out one drawer. A view can have only one parent, so it is detached
		// from its previous host before addView. Any failure here is ignored, including a null
		// parent or a parent that is not a TabHost.
		SlidingDrawer drawer = MenuDrawerManager.getInstance(this).getDrawer();
        try {
            TabHost drawerParent = (TabHost) drawer.getParent();
            drawerParent.removeView(drawer);
        } catch(Exception e) {
            // do nothing
        }
		// addView appends the drawer as the TabHost's last child, so it is drawn above the tab
		// content.
		tabHost.addView(drawer);

        CaptionHelper.register(this, this);

        ContextRegistry.getInstance().put("TAB_ACTIVITY_CONTEXT", this);
        ToolbarButtonBuilder.getInstance().initInfoDialog();
    }
	
    @Override
    public void onStart(){
    	super.onStart();
		FlagChecker.setCurrentSection(FlagChecker.SNAPSHOT_SECTION);
    	
    	// The tab bar is rebuilt on each start from the current tab ids, so the listeners must be
    	// reattached to each new button before any click below.
    	tabRadioGroup = tabSwitcher.build(PageMenuSource.getInstance().getTabIds());
		for (int i = 0; i < tabRadioGroup.getChildCount(); i++) {
			tabRadioGroup.getChildAt(i).setOnClickListener(this);
			tabRadioGroup.getChildAt(i).setOnFocusChangeListener(this);
        }
		// the rebuilt buttons take their captions
		setupViews();
		

		// The stored home page index is offset by 2 to give a page id; with the default 0 the page
		// id is 2, which maps to the streaming_quote tab.
		Integer homePage = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, "DEFAULT_HOME_PAGE", 0) + 2;
		
		// A home page listed in the More menu is reached by clicking the More button (page 10) and
		// then switching the TabHost by tag. For example, page 9 clicks More and then selects
		// about_evvevik.
		if (FlagChecker.isInMoreMenu(homePage.shortValue()))
		{			
			tabRadioGroup.getChildAt(FlagChecker.getTabIndex((short) 10)).performClick();
			// The loop only confirms that the page id appears in PageMenuSource. Pages 2 to 12
			// other than 10 map to tags; any other id leaves the More tab showing.
			for (short pageId : PageMenuSource.getInstance().getPageIds())
			{
				if (homePage.shortValue() == pageId)
				{
	        		switch (pageId) {
					case 2:
						tabHost.setCurrentTabByTag("streaming_quote");
						break;
                    case 3:
                        tabHost.setCurrentTabByTag("streaming_watchlist");
                        break;
                    case 4:
                        tabHost.setCurrentTabByTag("streaming_news");
                        break;
                    case 5:
                        tabHost.setCurrentTabByTag("streaming_market_information");
                        break;
					case 6:
						tabHost.setCurrentTabByTag("streaming_fundamental");
						break;
					case 7:
						tabHost.setCurrentTabByTag("streaming_fx");
						break;
                    case 8:
                        tabHost.setCurrentTabByTag("inside_settings");
                        break;
                    case 9:
                        tabHost.setCurrentTabByTag("about_evvevik");
                        break;
                    case 11:
                        tabHost.setCurrentTabByTag("trade");
                        break;
                    case 12:
                        tabHost.setCurrentTabByTag("account");
                        break;
                    default:
                        break;
                    }
				}
			}
			
			
		}
		else
		{
			// Otherwise the button at the page's tab index is clicked, so onClick selects the tab
			// exactly as a tap would.
			tabRadioGroup.getChildAt(FlagChecker.getTabIndex(homePage.shortValue())).performClick();
		}
		
    }
    
    
    
    @Override
    public void onResume() {
		ActivityRegistry.getInstance().register(Short.valueOf((short) 201), this);
    	
		// A new request id is taken on the first resume, or after onPause has released the
		// previous one and reset the field to -1.
		if (this.quotePageWidgetId == -1) {		
			this.quotePageWidgetId = (RequestIdProvider.getInstance().nextId());
		}
		
    	WatchlistRegistry.getInstance().addListener(this);
    	// All three registrations use the id that onPause later unsubscribes and releases.
    	QuoteManager.getInstance().subscribe(quotePageWidgetId, this);
    	ConnectionManager.getInstance().addListener(quotePageWidgetId, this);

        // Other pages can read the current id from ContextRegistry; it is refreshed on each resume
        // after a pause.
        ContextRegistry.getInstance().put("QUOTE_PAGE_WIDGET_ID", Byte.valueOf(quotePageWidgetId));
    	
		// The default index 1 becomes language code 2 in setupViews. setupViews runs next and must
		// come before subscribeIndices, because each subscription reads languageCode.
		this.languageIndex = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
				PreferenceKeys.LANGUAGE_KEY, 1);

		setupViews();    	

		// When the watchlist link is down, this connects with the stored quote language, default
		// "tc". Only when the link is already up are the indices subscribed here.
		if (!WatchlistRegistry.getInstance().isConnected()) {
	        WatchlistRegistry.getInstance().connect(PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME,
	        PreferenceKeys.QUOTE_LANGUAGE, "tc"));
		} else if(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")){
			subscribeIndices();
		}

    	super.onResume();
		
		// show the dialog on the first resume when the login status is "1"
		if (resumedFlag.compareAndSet(false, true)) {
			if ("1".equals(UserSession.getInstance().getLoginStatus())){
				// The account-info listener and the confirm dialog are set up only for login status
				// "1".
				accountInfoWidgetId = quotePageWidgetId;
				ResponseDispatcher.getInstance().addAccountInfoListener(accountInfoWidgetId, this);

                // ConfirmDialog gets this activity as its listener, and onCancel reopens it.
                new ConfirmDialog(this, this).show();
			}
		}		
    }

    @Override
    public void onPause() {
    	// Removes the registrations made in onResume, using the id before it is reset below.
    	WatchlistRegistry.getInstance().removeListener(this);
    	QuoteManager.getInstance().unsubscribe(quotePageWidgetId);
    	ConnectionManager.getInstance().removeListener(this.quotePageWidgetId);
    	
        RequestIdProvider.getInstance().release(quotePageWidgetId);
        RequestIdProvider.getInstance().release(quotePageWidgetId);
        // -1 marks the id as released, so the next onResume takes a new one.
        quotePageWidgetId = -1;
    	
    	super.onPause();
    }

    @Override
    public final void closePage() {
        this.finish();
    }

    
    @Override
    public void onStop() {
		super.onStop();
    }

    @Override
    public void onDestroy() {
		// accountInfoWidgetId stays -1 when the first resume saw a login status other than "1".
		ResponseDispatcher.getInstance().removeAccountInfoListener(accountInfoWidgetId);
		super.onDestroy();
    }
    
    /**
     * Subscribes the HSI and HSCEI index quotes.
     */
    private void subscribeIndices(){

    	// Both indices go out as separate subscriptions; QuoteUpdateRunnable tells their quotes
    	// apart by symbol.
    	this.subscribeIndex(hsiCode);
		this.subscribeIndex(hsceiCode);
    }

    /**
     * Subscribe index.
     * 
     * @param indexCode
     *            the index code
     */
    private void subscribeIndex(String indexCode) {
        ArrayList<String> symbols = new ArrayList<String>();
        symbols.add(indexCode);


        ArrayList<String> dataTypes = new ArrayList<String>();
        dataTypes.add("Q3");
        dataTypes.add("Q10");
        dataTypes.add("Q11");
        dataTypes.add("Q12");

        // languageCode comes from the last setupViews call, so a language change takes effect on
        // the next subscription sent.
        OrderSender.getInstance().subscribe(Session.getInstance().getBrokerId(), 
				Session.getInstance().getQuoteServiceUser(), 
                Session.getInstance().getTgt(), 
        		OrderTypeMapper.map(this.languageCode), autoRefreshFlag,
                symbols, dataTypes);
    }

	// Listeners
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    	// Moving focus onto a tab button clicks it, so focus navigation switches tabs without a
    	// press.
    	if (view.isFocused()) {
			view.performClick();
			view.requestFocus();
		}
    }
    
    
    @Override
    public void onClick(View v) {
        // menu listeners for each page
    	if(v.getParent()==tabRadioGroup)
		{
			switch (v.getId()) {
				case 1002:
					tabHost.setCurrentTabByTag("streaming_quote");
					break;
                case 1003:
                    tabHost.setCurrentTabByTag("streaming_watchlist");
                    break;
                case 1004:
                    tabHost.setCurrentTabByTag("streaming_news");
                    break;
                case 1005:
                    tabHost.setCurrentTabByTag("streaming_market_information");
                    break;
				case 1006:
					tabHost.setCurrentTabByTag("streaming_fundamental");
					break;
				case 1007:
					tabHost.setCurrentTabByTag("streaming_fx");
					break;
                case 1008:
                    tabHost.setCurrentTabByTag("inside_settings");
                    break;
                case 1009:
                    tabHost.setCurrentTabByTag("about_evvevik");
                    break;
                case 1010:
                    tabHost.setCurrentTabByTag("more");
                    break;
				case 1011:
					tabHost.setCurrentTabByTag("trade");
					break;
				case 1012:
					tabHost.setCurrentTabByTag("account");
					break;
				case 1013:
					tabHost.setCurrentTabByTag("about_broker");
					break;
				default :
					break;
				}	
		}
    }

	@Override
	public final void setupViews() {
		
		// set up the tool bar - banner
		MenuDrawerManager.getInstance(this).updateCaptions();

		// set up the widget resources
		if (nameView !=null)
			this.nameView.setText(R.string.hsi_name); 

		// set up the widget resources
		if (titleView !=null)
			this.titleView.setText(R.string.hscei_name); 
		
		((TextView)this.findViewById(R.id.market_header)).setText(R.string.market_header);
		
		
		// Labels are matched to buttons by position: the n-th tab id labels the n-th child, and a
		// missing child is skipped.
		if (this.tabRadioGroup != null) {
			// keeps the previous label when the page id is not known
			int labelRes = 0;
			int i = 0;
			for (short pageId : PageMenuSource.getInstance().getTabIds()) {
				switch (pageId) {
				case 2:
					labelRes = R.string.menu_quote;
					break;
                case 3:
                    labelRes = R.string.menu_watchlist;
                    break;
                case 4:
                    labelRes = R.string.menu_news;
                    break;
                case 5:
                    labelRes = R.string.menu_market_information;
                    break;
				case 6:
					labelRes = R.string.menu_fundamental;
					break;
				case 7:
					labelRes = R.string.menu_fx;
					break;
				case 8:
					labelRes = R.string.menu_settings;
					break;
                case 9:
                    labelRes = R.string.menu_about_evvevik;
                    break;
                case 10:
                    labelRes = R.string.menu_more;
                    break;
                case 11:
                    labelRes = R.string.menu_trade;
                    break;
                case 12:
                    labelRes = R.string.menu_account;
                    break;
				default:
					break;
				}

		        RadioButton b2 = ((RadioButton)tabRadioGroup.getChildAt(i));
		        
				if (b2 != null)
					b2.setText(labelRes);
				
		        i++;
			}
		}
		
		// init language
		languageCode = 1;
		switch (this.languageIndex) {
		case 0:
			languageCode = 1;
			break;
		case 1:
			languageCode = 2;
			break;
		case 2:
			languageCode = 3;
			break;
		case 3:
			languageCode = 4;
			break;
		default:
			break;
        }
        // The code is shared through ContextRegistry, and subscribeIndex reads it from the field.
        ContextRegistry.getInstance().put("LANGUAGE", Byte.valueOf(languageCode));
	}

	
	
    @Override
    public final RadioGroup getTabBar() {
    	// After onStart this is the group built by tabSwitcher, replacing the one found in
    	// onCreate.
    	return tabRadioGroup;
    }
    
    @Override
    public final void onResponse(Object result) {
        // ResultRunnable casts the result to AppException and calls handle on the UI thread.
        uiHandler.post(new ResultRunnable(this, result));
    }

    @Override
    public final void dismissPopup(Object popupObject) {
    	// A null popup is ignored.
    	if (popupObject != null) {
    		PopupHelper.dismiss((Popup) popupObject);
    	}

    }

    @Override
	public final void onIndex(MarketData marketData) {
		// Null data is dropped. Posting moves the view update onto the thread that owns uiHandler.
		if (marketData != null) {
	         uiHandler.post(new QuoteUpdateRunnable(this, marketData));
		}
	}

    /**
     * Re-subscribes the index quotes when the tab changes.
     */
    @Override
    public void onTabChanged(String tabId){
    	// Every tab change sends both index subscriptions again for users holding the snapshot
    	// permission, and then requests garbage collection.
    	if(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")){
			subscribeIndices();
    	}
    	
    	System.gc();
    }

    @Override
    public final void onConnectionRestored() {
    	// After a reconnect the index subscriptions are sent again, under the same permission
    	// check as onResume.
    	if(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")){
			subscribeIndices();
    	}
    }
    
    @Override
    public final void clearSession() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	
		// Returning false leaves the touch event unconsumed, so the view handles it as usual.
		return false;
    }

    @Override
    public final void onPasswordChangeReply(FlaggedTextReply error) {
    	// ErrorToastRunnable shows the reply and also closes the loading dialog opened by
    	// onSubmit.
    	uiHandler.post(new ErrorToastRunnable(this, error, this, this));
    }

    /**
     * Sets the price text.
     * 
     * @param view
     *            the view
     * @param price
     *            the price
     */
    static void setPriceText(TextView view, float price) {
        try {
            // A price of -1 is shown as empty text; a formatting exception also blanks the view.
            if (price != -1) {
                view.setText(NumberFormatter.getInstance().formatFloat(
                		43, price));
            } else {
                view.setText("");
            }
        } catch (Exception e) {
            view.setText("");
        }
    }

    /**
     * Sets the change text.
     * 
     * @param view
     *            the view
     * @param quoteInfo
     *            the quote info
     * @param showChange
     *            the show change
     */
    static void setChangeText(TextView view, QuoteInfo quoteInfo, boolean showChange) {
        try {
            float change = quoteInfo.getChange();
            float changePercentage = quoteInfo.getChangePercent();

            // With showChange the text reads the change, then the percentage in brackets, as
            // "<change>(<percent>%)"; otherwise it reads only "<percent>%".
            if (showChange) {
                view.setText(NumberFormatter.getInstance().formatFloat(
                		44, change) + "(" + NumberFormatter.getInstance().formatFloat(
                		45, changePercentage) + "%)");
            } else {
                view.setText(NumberFormatter.getInstance().formatFloat(
                		45, changePercentage) + "%");
            }

            // Colour follows the sign of the absolute change even when only the percentage is
            // shown: above 0 positive, below 0 negative, exactly 0 neutral.
            if (change > 0) {
                view.setTextColor(Color.parseColor(ColorScheme.positiveColor));
            } else if (change < 0) {
                view.setTextColor(Color.parseColor(ColorScheme.negativeColor));
        } else {
                view.setTextColor(Color.parseColor(ColorScheme.neutralColor));
        }

        } catch (Exception e) {
            // On failure the text is cleared, but the previous colour stays.
            view.setText("");
        }
    }

    
    @Override
    public final void onSubmit(String currentQuoteCode, String selectedQuoteCode,
            String defaultQuoteCode) {
        // A match shows the loading dialog and changes the password. A mismatch shows the failure
        // toast and the re-input dialog instead.
        if (selectedQuoteCode.equals(defaultQuoteCode)) {
            // The loading dialog is posted to uiHandler, and ErrorToastRunnable dismisses it when
            // the password-change reply arrives.
            uiHandler.post(new ShowProgressRunnable(this));
            MiddlewareSender.getInstance().sendChangePassword(currentQuoteCode,
                    selectedQuoteCode);
        } else {
            uiHandler.post(new ShowFailureRunnable(this, this, this));
	    }

    }
    
    @Override
    public final void onCancel() {
    	// Cancelling reopens the confirm dialog, so it keeps returning until a submit.
    	new ConfirmDialog(this,this).show();
    }
}
