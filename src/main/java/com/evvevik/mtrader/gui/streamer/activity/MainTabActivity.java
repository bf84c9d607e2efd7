/*
 * Hosts the main screen of the streaming client: a TabHost whose pages are separate activities,
 * switched by a rebuilt radio-button bar, above a header showing live index quotes. onCreate adds
 * the tabs and the shared menu drawer, and onStart rebuilds the bar, sets its captions and opens
 * the stored home page. onResume takes a widget id, registers the listeners under it and
 * subscribes the indexes, and onPause undoes all of this and releases the id. Data and connection
 * callbacks arrive through the listener interfaces and post runnables to a handler made on the UI
 * thread, and the static updateIndexQuote writes the prices, changes and highlights into the
 * header views.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.index.LocalIndex;
import com.evvevik.data.feed.model.StatusUpdate;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.feed.session.UserSession;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.helper.CaptionHelper;
import com.evvevik.gui.helper.PopupHelper;
import com.evvevik.gui.listener.DialogResultListener;
import com.evvevik.gui.listener.ExitListener;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.gui.listener.TabGroupProvider;
import com.evvevik.gui.model.Popup;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.MenuDrawerManager;
import com.evvevik.gui.toolbar.PageMenuSource;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.view.TabRadioGroupBuilder;
import com.evvevik.listener.AccountInfoListener;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.market.exception.DataException;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.push.manager.FeatureFlags;
import com.evvevik.streaming.listener.IndexRefreshListener;
import com.evvevik.streaming.listener.NotificationListener;
import com.evvevik.streaming.listener.SessionEventListener;
import com.evvevik.streaming.manager.IndexManager;
import com.evvevik.streaming.manager.StreamingManager;
import com.evvevik.streaming.message.response.SessionMessage;
import com.evvevik.trade.reply.FlaggedTextReply;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.listener.LanguageChangeListener;
import com.evvevik.util.network.ServiceLocator;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainTabActivity extends MTTabActivity implements View.OnClickListener, View.OnFocusChangeListener, TabHost.OnTabChangeListener, InputListener, AccountInfoListener, ConnectionListener, PriceListener, SessionEventListener, NotificationListener, IndexRefreshListener, TabGroupProvider, DialogResultListener, ExitListener, LanguageChangeListener
{
    /**
     * Pages are chosen by tag through setCurrentTabByTag, so the order of addTab matters only for
     * tab indexes.
     */
    private TabHost tabHost;
    /**
     * Replaced in onStart by the group the builder returns, and onClick matches clicks by
     * comparing a view's parent with this field.
     */
    private RadioGroup tabRadioGroup;
	private TabRadioGroupBuilder tabRadioAdapter;
	/**
	 * Raw language preference read in onResume and reused by setupViews; it stays 0 until the
	 * first onResume, so setupViews in the first onStart maps it to language 1.
	 */
	private int languageSetting;
	private TextView quoteTitleView, hsifNameView, teletextLabelView;	
	/**
	 * Package-private so the static updateIndexQuote can write to them through the activity it is
	 * given.
	 */
	TextView hsiValueView, hsiChangeView, hsiVolumeView, hsifValueView, hsifChangeView, hsceiValueView, hsceiPercentView;
	/**
	 * Static and replaced on every onResume, so it holds the handler made by the most recently
	 * resumed instance.
	 */
	private static Handler eventHandler = null;
	/**
	 * Flips once per instance, so the login dialog is offered on the first resume only.
	 */
	private AtomicBoolean firstResumeFlag = new AtomicBoolean(false);
	/**
	 * -1 means no id is held; onResume takes one from RequestIdProvider and onPause releases it
	 * and sets -1 again.
	 */
	byte quoteWidgetId = -1;
	/** The id the password-change listener is registered under, dropped when the host ends. */
	private byte accountInfoWidgetId = -1;
	/**
	 * Static index ids used by updateIndexQuote to route a price to its views; they are set when
	 * the index list is scanned and keep the last value found.
	 */
	static int hsiId, hsifId, hsceiId;
	/**
	 * Made in onCreate on the main thread, so every runnable posted to it runs on the UI thread.
	 */
	private Handler uiHandler = null;
	/**
	 * Language code 1 to 4, published under "LANGUAGE" in ContextRegistry.
	 */
	byte language;
	/**
	 * Previous close per index id; a missing entry makes get return null, the unboxing throws, and
	 * the change views are blanked by their catch blocks.
	 */
	ConcurrentHashMap<Integer, Float> previousCloseMap = new ConcurrentHashMap<Integer, Float>();
	/**
	 * Null while no loading dialog is showing; the static show and dismiss helpers use it to keep
	 * at most one open.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Last shown value texts; a view flashes only when its new text differs from these, ignoring
	 * case.
	 */
	String hsifPreviousText = "";
	String hsiPreviousText = "";
	String hsiVolumePreviousText = "";
	String hsceiPreviousText = "";

    /**
     * The page id 100 given to the superclass is the same id this activity registers under in
     * ActivityRegistry during onResume.
     */
    public MainTabActivity()
    {
        super((short) 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	setContentView(R.layout.main_tab);
        super.onCreate(savedInstanceState);  
        
        uiHandler = new Handler();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
	    tabRadioAdapter = new TabRadioGroupBuilder(this, tabRadioGroup, width);
		
		View companyHeaderView = findViewById(R.id.company_header);
		View indexView = findViewById(R.id.index_header);
		quoteTitleView = (TextView) indexView.findViewById(R.id.quote_title);
				
		hsiValueView = (TextView) indexView.findViewById(R.id.hsi_value);
		hsiChangeView = (TextView) indexView.findViewById(R.id.hsi_change);
		hsiVolumeView = (TextView) indexView.findViewById(R.id.hsi_volume);
		hsifNameView = (TextView) indexView.findViewById(R.id.hsif_name);
		hsifValueView = (TextView) indexView.findViewById(R.id.hsif_value);
		hsifChangeView = (TextView) indexView.findViewById(R.id.hsif_change);
		teletextLabelView = (TextView) indexView.findViewById(R.id.teletext_label);
		hsceiValueView = (TextView) indexView.findViewById(R.id.hscei_value);
		hsceiPercentView = (TextView) indexView.findViewById(R.id.hscei_percent);
	
		// Do not show index header if Teletext is disabled
		if(!FeatureFlags.getInstance().getFlags().contains("MT_TELETEXT"))
		{
			indexView.setVisibility(View.GONE);
		}
		
		// Do not show index futures if index futures is disabled
		if(!FeatureFlags.getInstance().getFlags().contains("MT_INDEX_FUTURES"))
		{
			hsifNameView.setVisibility(View.GONE);
			hsifValueView.setVisibility(View.GONE);
			hsifChangeView.setVisibility(View.GONE);
		}
							
		tabHost = (TabHost)findViewById(android.R.id.tabhost);    
		tabHost.setup();

        // Tabs and the tab-change listener are added only when the widget has no tabs yet, so an
        // already populated host does not get duplicate tabs.
        if(tabHost.getTabWidget().getChildCount() == 0)
        {
	        ParentTab quotePage = new ParentTab();
	        quotePage.setTabActivity(this);
	        quotePage.setQuoteView(companyHeaderView);
	        quotePage.setInfoView(indexView);

	        // Pass the parent tab info as extras to all sub-tabs
	        Bundle extras = new Bundle();
	        // Every tab intent carries the same "parent_tab" extra, giving each page activity the
	        // quote and info header views through ParentTab.
	        extras.putSerializable("parent_tab", quotePage);

	        // create a TabSpec
	        // the setContent method will take the intent that is passed in and create the desired Activity
	        // when the user selects the tab
	        // addTab() adds the TabSpec into the TabActivity
	        TabSpec tabSpec = tabHost.newTabSpec("streaming_quote");
	        // Create the tab intent and add the extras
	        Intent tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 101);
	        // Page ids 101 to 109, 303 and 302 select the activity class that ActivityRegistry
	        // builds for each tab.
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Quote");
	        tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("streaming_watchlist");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 102);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Watchlist");
	        tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("streaming_news");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 103);
			tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("News");
	        tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("streaming_market_information");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 104);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Market Information");
	        tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("streaming_fundamental");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 105);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Fundamental");
	        tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("streaming_fx");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 106);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("FX");
	        tabHost.addTab(tabSpec);
	
	        tabSpec = tabHost.newTabSpec("inside_settings");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 107);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Inside Settings");
	        tabHost.addTab(tabSpec);
	
	        tabSpec = tabHost.newTabSpec("about_evvevik");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 108);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("About EvveVik");
	        tabHost.addTab(tabSpec);

            tabSpec = tabHost.newTabSpec("more");
            tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 109);
            tabIntent.putExtras(extras);
            tabSpec.setContent(tabIntent);
            tabSpec.setIndicator("More");
            tabHost.addTab(tabSpec);

	        tabSpec = tabHost.newTabSpec("account");
	        tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 303);
	        tabIntent.putExtras(extras);
	        tabSpec.setContent(tabIntent);
	        tabSpec.setIndicator("Account");
	        tabHost.addTab(tabSpec);

            tabSpec = tabHost.newTabSpec("trade");
            tabIntent = ActivityRegistry.getInstance().createIntent(this, (short) 302);
            tabIntent.putExtras(extras);
            tabSpec.setContent(tabIntent);
            tabSpec.setIndicator("Trade");
            tabHost.addTab(tabSpec);

	        tabHost.setOnTabChangedListener(this);	        
        }

        // Add the SlidingDrawer to the tab host
        SlidingDrawer sd = MenuDrawerManager.getInstance(this).getDrawer();
        // The drawer comes from a shared MenuDrawerManager and a view can have only one parent, so
        // it is removed from its previous host first; the exception is ignored when it has no
        // parent (null) or the parent is not a TabHost.
        try
        {
            // Detach the drawer from a previous parent before adding it again
            ((TabHost)sd.getParent()).removeView(sd);
        
        }catch(Exception e){}
        
        tabHost.addView(sd);
        
        CaptionHelper.register(this, this);
        // Puts this activity in ContextRegistry under "TAB_ACTIVITY_CONTEXT" so other code can
        // look it up.
        ContextRegistry.getInstance().put("TAB_ACTIVITY_CONTEXT", this);
        ToolbarButtonBuilder.getInstance().initInfoDialog();	        
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        FlagChecker.setCurrentSection(FlagChecker.MAIN_PAGE);
                	    
	    // update the radio buttons label
		tabRadioGroup = tabRadioAdapter.build(PageMenuSource.getInstance().getTabIds());
        
		// set radio buttons' onclick, onfocuschange listeners here
        for(int i=0;i<tabRadioGroup.getChildCount();++i)
        {
        	tabRadioGroup.getChildAt(i).setOnClickListener(this);
        	tabRadioGroup.getChildAt(i).setOnFocusChangeListener(this);
        }
        // the rebuilt buttons take their captions
        setupViews();
        // Determine the home page that the user wants to go for
    	Integer defHomePageId = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, "DEFAULT_HOME_PAGE", 0) + 2;
    	    	
    	// Check if the chosen home page is reached through the More tab
    	if(FlagChecker.isInMoreMenu(defHomePageId.shortValue()))
    	{
    		// Move to the More tab
    		this.tabRadioGroup.getChildAt(FlagChecker.getTabIndex((short) 10)).performClick();
    		
    		// Then switch to the preferred page
    		for(Short pageId : PageMenuSource.getInstance().getPageIds())
    		{
    			// The loop only checks that the page id is in the page list; if it is missing, or
    			// its id is not in the switch (such as 10), the More tab stays selected.
    			if(defHomePageId.shortValue() == pageId.shortValue())
    			{
    				switch(defHomePageId.shortValue())
        			{
    				case 2:
    					this.tabHost.setCurrentTabByTag("streaming_quote");
    					break;
    				case 3:
    					this.tabHost.setCurrentTabByTag("streaming_watchlist");
    					break;
    				case 4:
    					this.tabHost.setCurrentTabByTag("streaming_news");
    					break;
    				case 5:
    					this.tabHost.setCurrentTabByTag("streaming_market_information");
    					break;
    				case 6:
    					this.tabHost.setCurrentTabByTag("streaming_fundamental");
    					break;
    				case 7:
    					this.tabHost.setCurrentTabByTag("streaming_fx");
    					break;
    				case 8:
    					this.tabHost.setCurrentTabByTag("inside_settings");
    					break;
    				case 9:
    					this.tabHost.setCurrentTabByTag("about_evvevik");
    					break;
    				case 11:
    					this.tabHost.setCurrentTabByTag("trade");
    					break;
    				case 12:
    					this.tabHost.setCurrentTabByTag("account");
    					break;
    				}    				
    			}
    		}
    		
    	}
    	// Otherwise, click the home page's own tab
    	else
    	{
        	// performClick runs onClick, which selects the tab by the button's id.
        	this.tabRadioGroup.getChildAt(FlagChecker.getTabIndex(defHomePageId.shortValue())).performClick();
    	}
    }       
    
    @Override
    public void onResume() 
    {
        // Create an event handler to listen to application level events
        eventHandler = new ConnectionHandler(this);
        ServiceLocator.getInstance().register(eventHandler);

    	// Set language according to device default Locale or user preference stored in SharedPreference
    	languageSetting = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
    	// Preferences 0 to 3 map to codes 1 to 4; other values fall back to the device locale, and
    	// Locale.equals compares the whole locale, so "en_US" does not equal Locale.ENGLISH and
    	// ends in the final else, giving 1.
    	switch(languageSetting)
		{
		case 0:
			language = 1;
			break;
		case 1:
			language = 2;
			break;
		case 2:
			language = 3;
			break;		
		case 3:
			language = 4;
			break;
		default:
			if(Locale.getDefault().equals(Locale.ENGLISH))
				language = 1;
			else if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
				language = 2;
			else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
				language = 3;
			else if(Locale.getDefault().equals(Locale.JAPANESE))
				language = 4;
			else
				language = 1;
		}
    	
    	ContextRegistry.getInstance().put("LANGUAGE", Byte.valueOf(language));
    	
    	// The HK scheme is the default when no preference is stored; HK shows rises green and
    	// falls red and CN swaps them, each also setting AppConfig.basePath, while any other value
    	// leaves the static colours and path unchanged.
    	int colorSchemeSetting = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.MARKET_COLOR, PreferenceKeys.MARKET_COLOR_HK);
    	if(colorSchemeSetting == PreferenceKeys.MARKET_COLOR_HK)
    	{
    		ColorScheme.positiveColor = "#00FF00";
    		ColorScheme.negativeColor = "#FF0000";
    		AppConfig.basePath = "/GSGHK";
    	}
    	else if(colorSchemeSetting == PreferenceKeys.MARKET_COLOR_CN)
    	{
    		ColorScheme.positiveColor = "#FF0000";
    		ColorScheme.negativeColor = "#00FF00";
    		AppConfig.basePath = "/GSGCN";
    	}
    	
      	ActivityRegistry.getInstance().register(Short.valueOf((short) 100), this);
    	// Acquire a quote page widget ID
    	if(quoteWidgetId == -1)
            quoteWidgetId = RequestIdProvider.getInstance().nextId(); 
    			    	
		ContextRegistry.getInstance().put("QUOTE_PAGE_WIDGET_ID", Byte.valueOf(quoteWidgetId));
				
		// Register the parent activity to the quote page widget
        StreamingManager.getInstance().registerActivity(Byte.valueOf(this.quoteWidgetId), this);
        		
    	DataSubscriptionManager.getInstance().addMarketListener(this.quoteWidgetId, (byte) 1, this);
    	DataSubscriptionManager.getInstance().addMarketListener(this.quoteWidgetId, (byte) 2, this);
    	DataSubscriptionManager.getInstance().addNotificationListener(this.quoteWidgetId, (NotificationListener)this);
    	
    	IndexManager.getInstance().addListener(this);
		DataSubscriptionManager.getInstance().addSessionEventListener(this.quoteWidgetId, (SessionEventListener)this);															        	

    	// Subscribe to index level and market depth data for HSI, HSCEI, index futures
    	if(IndexManager.getInstance().isActive()) // If application is already active when Resume is called
    	{
    		subscribeHsiAndHscei();
    		subscribeFuturesIndex();
    	}    	        
		        	
    	// The order pages build their price ladders from the quote service's spread tables.
    	if (!WatchlistRegistry.getInstance().isConnected()) {
    		WatchlistRegistry.getInstance().connect(PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME,
    				PreferenceKeys.QUOTE_LANGUAGE, "tc"));
    	}

        // super.onResume runs after the listeners and subscriptions are in place.
        super.onResume();
        // Show login screen
        if(firstResumeFlag.compareAndSet(false, true))
        {
        	// When the session's login status is "1", the password-change reply listener is
        	// registered under the current widget id and the login dialog is shown.
        	if ("1".equals(UserSession.getInstance().getLoginStatus()))
            {
        		accountInfoWidgetId = this.quoteWidgetId;
        		ResponseDispatcher.getInstance().addAccountInfoListener(accountInfoWidgetId, this);
        		
              	// Show login screen
    	        ConfirmDialog loginDialog = new ConfirmDialog(this, this);
    	        loginDialog.show();
            }
        }
    }    
    
    /**
     * Static so it can be called with the activity as an argument; it creates an indeterminate,
     * cancelable dialog only when none is held.
     */
    static void showProgressDialog(MainTabActivity activity)
    {
    	if(activity.progressDialog == null)
    	{
    		activity.progressDialog = ProgressDialog.show(activity, null, activity.getText(R.string.loading), true, true);
    	}
    }
    
    /**
     * Clearing the field after dismiss lets the next show call create a new dialog.
     */
    static void dismissProgressDialog(MainTabActivity activity)
    {
    	if(activity.progressDialog != null)
    	{
    		activity.progressDialog.dismiss();
    		activity.progressDialog = null;
    	}
    }
    
	@Override
	public final void onSubmit(String key, String oldValue, String newValue)
	{
		// A new password equal to its confirmation shows the progress dialog and sends the change
		// (old, new); different values show the mismatch toast and the input dialog again. Both are
		// posted to the handler created in onCreate, so the UI work runs on the UI thread.
		if(oldValue.equals(newValue))
		{
			// Not equal values take the else branch, which reposts the error runnable instead of
			// sending anything.
			uiHandler.post(new ActivityUpdateRunnable(this));
				
			MiddlewareSender.getInstance().sendChangePassword(key, oldValue);
		}
		else
		{
			uiHandler.post(new ErrorDialogRunnable(this, this, this));
		}
	}
	
	/**
	 * Cancelling the input brings the login dialog back instead of leaving the screen without it.
	 */
	@Override
	public final void onCancel()
	{
      	// Show login screen
        ConfirmDialog loginDialog = new ConfirmDialog(this, this);
        loginDialog.show();
	}	
		
	/**
	 * The reply is handed to the UI handler so the result toast is built on the UI thread.
	 */
	@Override
	public final void onPasswordChangeReply(FlaggedTextReply flaggedText)
	{
		uiHandler.post(new ResultToastRunnable(this, flaggedText, this, this));
	}
	

    @Override
    public void onPause()
    {
        // Futures are unsubscribed only when the feature flag is set, the same check
        // subscribeFuturesIndex makes before subscribing.
        if(FeatureFlags.getInstance().getFlags().contains("MT_INDEX_FUTURES"))
        {
        	// Copies the static id into a local before the two requests so both use one value.
        	int hsifIdTemp = hsifId;
        	// Unsubscribe index futures MSV
    		try
    		{
    			MarketDataRequests.getInstance().unsubscribeFuturesDepth(this.quoteWidgetId, hsifIdTemp);
    		}
    		catch(DataException exc)
    		{
    		}
    		// Each request has its own try so a failed depth unsubscribe does not skip the quote
    		// unsubscribe.
    		try
    		{
    			MarketDataRequests.getInstance().unsubscribeFuturesQuote(this.quoteWidgetId, hsifIdTemp);
    		}
    		catch(DataException exc)
    		{
    		}				
        }
		
		// Unsub hsi and hscei
        this.unsubscribeIndex(hsiId);
        this.unsubscribeIndex(hsceiId);         	      	
		
    	// Unregister the quote listeners
    	DataSubscriptionManager.getInstance().removeMarketListener(this.quoteWidgetId, (byte) 1);
    	DataSubscriptionManager.getInstance().removeMarketListener(this.quoteWidgetId, (byte) 2);
    	
    	// After the two market listeners go, the widget's data is cleared and its remaining
    	// listeners are removed.
    	DataSubscriptionManager.getInstance().clearWidget(this.quoteWidgetId);
    	
    	DataSubscriptionManager.getInstance().removeListeners(this.quoteWidgetId);             	        	
        
    	IndexManager.getInstance().removeListener(this);    	
    	
		// Unregister parent activity listener
        StreamingManager.getInstance().unregisterActivity(Byte.valueOf(this.quoteWidgetId), this);
        
        // Release the quote page widget ID
    	RequestIdProvider.getInstance().release(quoteWidgetId);
    	this.quoteWidgetId = -1;
        
        super.onPause();
    }
    
	@Override
	public final void onExitRequested()
	{
		// Called on an exit request; finish ends the tab activity and so its tab pages.
		finish();
	}
    
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // If the listener was never registered, the id here is still -1.
        ResponseDispatcher.getInstance().removeAccountInfoListener(accountInfoWidgetId);
        super.onDestroy();
    }
    
	/**
	 * Subscribes the futures index only when both the streaming manager's futures switch and the
	 * feature flag allow it; the outer catch stops any failure, including a null index name, from
	 * escaping.
	 */
	private void subscribeFuturesIndex()
	{
		try
		{
			if(StreamingManager.getInstance().isFuturesQuoteEnabled())
			{
				// Check if feature is enabled
				if(FeatureFlags.getInstance().getFlags().contains("MT_INDEX_FUTURES"))
				{
					ArrayList<LocalIndex> indexList = IndexManager.getInstance().getIndexList();
	    			if(indexList == null || indexList.isEmpty())
	    				return;
	    			for(LocalIndex index : indexList)
	    			{
	    				// Matches by substring, so a name such as "HSIF1" also matches, and the
	    				// loop stops at the first match.
	    				if(index.getName().contains("HSIF"))
		    			{
	    					// Store the index Id so that we can unsub later
	    					hsifId = index.getId();
	    					this.requestIndexDetail(hsifId);
	    					
	    					// Subscribe index futures MSV
    						try
    						{
    							// Depth and quote are subscribed in separate try blocks, so one
    							// failing does not stop the other.
    							MarketDataRequests.getInstance().subscribeFuturesDepth(this.quoteWidgetId, hsifId);
    						}
    						catch(DataException exc)
    						{
    						}
    						    						    						
    						try
    						{
    							MarketDataRequests.getInstance().subscribeFuturesQuote(this.quoteWidgetId, hsifId);
    						}
    						catch(DataException exc)
    						{
    						}
    						
    						break;
	    				}
	    			}
				}
			}
		}
		catch(Exception e)
		{ // Make sure anything failure will not crash the whole program
		}
	}

	/**
	 * Scans the whole list without breaking, so a second entry with the same name overwrites the
	 * stored id and is subscribed too; names must match "HSI" or "HSCEI" exactly.
	 */
	private void subscribeHsiAndHscei()
	{
		try
		{
			if(StreamingManager.getInstance().isIndexQuoteEnabled())
			{
				ArrayList<LocalIndex> indexList = IndexManager.getInstance().getIndexList();
				if(indexList == null || indexList.isEmpty())
	    			return;
				for(LocalIndex index : indexList)
				{
	    			if(index.getName().equals("HSI"))
	    			{
		    			// Store the index Id so that we can unsub later
		    			hsiId = index.getId();
		    			
		    			// The detail request is sent before the subscription, both under the
		    			// current widget id.
		    			this.requestIndexDetail(hsiId);
		                this.subscribeIndex(hsiId);
	    			}
	    			else if(index.getName().equals("HSCEI"))
	    			{
	    				hsceiId = index.getId();
	    				
	    				this.requestIndexDetail(hsceiId);
		                this.subscribeIndex(hsceiId);
	    			}
	    		}
	    	}
		}
		catch(Exception e)
		{ // Make sure anything failure will not crash the whole program
		}
	}
	
	private void subscribeIndex(int indexId)
	{
		// Index
		try
		{
			// A DataException is swallowed here, so a failed subscribe leaves the index
			// unsubscribed without notice.
			MarketDataRequests.getInstance().subscribe(this.quoteWidgetId, indexId);
		}
		catch(DataException exc)
		{
		}
	}
	
	/**
	 * A DataException is ignored, so the caller cannot tell whether the unsubscribe reached the
	 * server.
	 */
	private void unsubscribeIndex(int indexId)
	{
		// Index
		try
		{
			MarketDataRequests.getInstance().unsubscribe(this.quoteWidgetId, indexId);
		}
		catch(DataException exc)
		{
		}
	}
	
	/**
	 * Asks for the index's detail under the current widget id, ignoring a DataException.
	 */
	private void requestIndexDetail(int indexId)
	{
		// Index
		try
		{
			MarketDataRequests.getInstance().requestDetail(this.quoteWidgetId, indexId);
		}
		catch(DataException exc)
		{
		}
	}
	
	/**
	 * Called from onStart once the bar is rebuilt; it refreshes the drawer and header captions,
	 * then the tab captions and the published language.
	 */
	@Override
	public final void setupViews()
	{
		MenuDrawerManager.getInstance(this).updateCaptions();
						
		if(quoteTitleView != null)
		{
			quoteTitleView.setText(R.string.quote_title);  
		}
		
		if(hsifNameView != null)
		{
			hsifNameView.setText(R.string.hsif_name);
		}
		
		if(teletextLabelView != null)
		{
			teletextLabelView.setText(R.string.teletext_label);
		}
							        
        // Set the caption of the tabs        
       	if(tabRadioGroup != null)
    	{
	    	// The i-th tab id captions the i-th radio button, so the builder must create buttons
	    	// in the same order as getTabIds.
	    	int i=0;
	    	Iterator<Short> iterator = PageMenuSource.getInstance().getTabIds().iterator();
	    	// An unknown page ID keeps the previous caption
	    	int caption = 0;
	
	    	while(iterator.hasNext())
	    	{	    		
	        	switch(iterator.next())
	    		{
	    			case 2: 
	    				caption = R.string.tab_quote;
	    				break;
	    			case 3: 
	    				caption = R.string.tab_watchlist;
	    				break;
	    			case 4: 
	    				caption = R.string.tab_news;
	    				break;
	    			case 5: 
	    				caption = R.string.tab_market_information;
	    				break;
	    			case 6: 
	    				caption = R.string.tab_fundamental;
	    				break;
	    			case 7: 
	    				caption = R.string.tab_fx;
	    				break;
	    			case 8: 
	    				caption = R.string.tab_inside_settings;
	    				break;
	    			case 9: 
	    				caption = R.string.tab_about;
	    				break;
	    			case 10:
	    				caption = R.string.tab_more;
	    				break;
	    			case 11:
	    				caption = R.string.tab_trade;
	    				break;
	    			case 12:
	    				caption = R.string.tab_account;
	    				break;
	    		}
	        	RadioButton rbutton = (RadioButton)this.tabRadioGroup.getChildAt(i);
	        	// A null child, when there are more tab ids than buttons, is skipped instead of
	        	// written.
	        	if(rbutton != null)
	        		rbutton.setText(caption);
	        	
	        	++i;
	    	}			
    	}  
	       	
    	// Set language according to device default Locale or user preference stored in SharedPreference
    	int lang;
    	// Repeats the onResume mapping from the stored field, so captions and the published
    	// language agree with the last preference onResume read.
    	switch(languageSetting)
		{
		case 0:
			lang = 1;
			break;
		case 1:
			lang = 2;
			break;
		case 2:
			lang = 3;
			break;		
		case 3:
			lang = 4;
			break;
		default:
			if(Locale.getDefault().equals(Locale.ENGLISH))
				lang = 1;
			else if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
				lang = 2;
			else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
				lang = 3;
			else if(Locale.getDefault().equals(Locale.JAPANESE))
				lang = 4;
			else
				lang = 1;
		}
    	
    	ContextRegistry.getInstance().put("LANGUAGE", Byte.valueOf((byte)lang));		
	}    
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // When a tab button gains focus, such as by keyboard navigation, it is clicked so its page
        // opens, and focus is requested again after the click.
        if (v.isFocused())
        {
            v.performClick();
            v.requestFocus();
        }
    }
        
	@Override
	public void onClick(View v)
	{
		// Only clicks on direct children of the current tab bar are handled; ids 1002 to 1013 each
		// pick a tab tag and other ids do nothing.
		if(v.getParent().equals(tabRadioGroup))
		{
		    switch(v.getId())
		    {
				case 1002:
				{
					this.tabHost.setCurrentTabByTag("streaming_quote");
					break;
				}
				case 1003:
				{
					this.tabHost.setCurrentTabByTag("streaming_watchlist");
					break;
				}
				case 1004:
				{
					this.tabHost.setCurrentTabByTag("streaming_news");
					break;
				}			
				case 1005:
				{
					this.tabHost.setCurrentTabByTag("streaming_market_information");
					break;
				}
				case 1006:
				{
					this.tabHost.setCurrentTabByTag("streaming_fundamental");
					break;
				}
				case 1007:
				{
					this.tabHost.setCurrentTabByTag("streaming_fx");
					break;
				}
				case 1008:
				{
					this.tabHost.setCurrentTabByTag("inside_settings");
					break;
				}
				case 1009:
				{
					this.tabHost.setCurrentTabByTag("about_evvevik");
					break;
				}
				case 1010:
				{
					this.tabHost.setCurrentTabByTag("more");
					break;
				}
                case 1011:
                {
                    this.tabHost.setCurrentTabByTag("trade");
                    break;
                }
                case 1012:
                {
                    this.tabHost.setCurrentTabByTag("account");
                    break;
                }
                case 1013:
                {
                    this.tabHost.setCurrentTabByTag("about_broker");
                    break;
                }
            }
		}	
	}
	
	@Override
    public final RadioGroup getTabBar()
    {
    	// Returns the group built in the latest onStart, so callers should not keep an older
    	// reference.
    	return this.tabRadioGroup;
    }    
    
	@Override
	public final void handleDialogResult(Object result)
	{
		// A non-null result is cast to Popup, so any other type throws ClassCastException.
		if(result != null)
		{
			PopupHelper.dismiss((Popup)result);
		}
	}
	
	/**
	 * The dialog event is handled through a runnable on the UI handler, not on the calling thread.
	 */
	@Override
	public final void onDialogEvent(Object logoutRequest)
	{
		// Perform GUI related stuff in UI thread
		uiHandler.post(new CallbackRunnable(this, logoutRequest));
	}
	
	@Override
	public final void onPrice(PriceData priceInfo)
	{
		// Null prices are dropped; others go to the UI thread through the handler.
		if(priceInfo != null)
		{
			uiHandler.post(new StatusRunnable(this, priceInfo));
		}
	}
	
	/**
	 * Routes a price by stock code, testing the HSI id, then the futures id, then the HSCEI id, so
	 * if two ids are equal the first match wins; -1 is treated as no value and shows empty text.
	 */
	static void updateIndexQuote(MainTabActivity activity, PriceData priceInfo)
	{
		boolean priceChanged = true;
		if(priceInfo.getStockCode() == hsiId)
		{
			if(activity.hsiValueView != null)
			{
				String text = "";
				try
				{
					if(priceInfo.getPrice() != -1F)
					{
						text = NumberFormatter.getInstance().formatFloat(43, priceInfo.getPrice());
					}
					activity.hsiValueView.setText(text);
				}
				catch(Exception ex)
				{
					activity.hsiValueView.setText(text);
				}
				// Flashes the view only when the shown text changed; e.g. "20,150.00" after
				// "20,150.00" gives no flash.
				if(!activity.hsiPreviousText.equalsIgnoreCase(text))
				{
					RowHighlighter.getInstance().highlight(activity.hsiValueView, 0);
				}
				activity.hsiPreviousText = text;
			}
			
			if(activity.hsiChangeView != null)
			{
				activity.updateChangeText(activity.hsiChangeView, priceInfo.getStockCode(), priceInfo.getPrice(), true);
			}
			
			if(activity.hsiVolumeView != null)
			{
				String text = "";
				try
				{
					if(priceInfo.getVolume() != -1L)
					{
						text = NumberFormatter.getInstance().formatLongByCode(47, priceInfo.getVolume());
					}
					activity.hsiVolumeView.setText(text);
				}
				catch(Exception ex)
				{
					activity.hsiVolumeView.setText(text);
				}
				if(!activity.hsiVolumePreviousText.equalsIgnoreCase(text))
				{
					RowHighlighter.getInstance().highlight(activity.hsiVolumeView, 0);
				}
				activity.hsiVolumePreviousText = text;
			}
		}
		else if(priceInfo.getStockCode() == hsifId)
		{
			if(activity.hsifValueView != null)
			{
				String text = "";
				try
				{
					if(priceInfo.getPrice() != -1F)
					{
						text = NumberFormatter.getInstance().formatFloat(43, priceInfo.getPrice());
					}
					activity.hsifValueView.setText(text);
				}
				catch(Exception ex)
				{
					activity.hsifValueView.setText(text);
				}
				// priceChanged stays false when the futures text is unchanged or its view is null,
				// and it controls the flash of the change view below.
				if(!activity.hsifPreviousText.equalsIgnoreCase(text))
				{
					RowHighlighter.getInstance().highlight(activity.hsifValueView, 0);
				}
				else
				{
					priceChanged = false;
				}
				activity.hsifPreviousText = text;
			}
			else
			{
				priceChanged = false;
			}
			
			if(activity.hsifChangeView != null)
			{
				try
				{
					// The change is price minus previous close, shown only when both are above 0;
					// e.g. 20150 against a close of 20000 gives 150 in the positive colour.
					float previousClose = activity.previousCloseMap.get(priceInfo.getStockCode()).floatValue();
					if(previousClose > 0F && priceInfo.getPrice() > 0F)
					{
						float change = priceInfo.getPrice() - previousClose;
						activity.hsifChangeView.setText(NumberFormatter.getInstance().formatFloat(44, change));
						if(change > 0)
						{
							activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.positiveColor));
						}
						else if(change < 0)
						{
							activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.negativeColor));
						}
						else
						{
							activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
						}
					}
					else
					{
						activity.hsifChangeView.setText("");
					}
				}
				catch(Exception ex)
				{
					activity.hsifChangeView.setText("");
				}
				// Flash the change only when the futures price has changed
				if(priceChanged)
				{
					RowHighlighter.getInstance().highlight(activity.hsifChangeView, 0);
				}
			}
		}
		else if(priceInfo.getStockCode() == hsceiId)
		{
			if(activity.hsceiValueView != null)
			{
				String text = "";
				try
				{
					if(priceInfo.getPrice() != -1F)
					{
						text = NumberFormatter.getInstance().formatFloat(43, priceInfo.getPrice());
					}
					activity.hsceiValueView.setText(text);
				}
				catch(Exception ex)
				{
					// On a formatting failure the view is blanked, but the comparison below uses
					// the text built before the failure.
					activity.hsceiValueView.setText("");
				}
				if(!activity.hsceiPreviousText.equalsIgnoreCase(text))
				{
					RowHighlighter.getInstance().highlight(activity.hsceiValueView, 0);
				}
				activity.hsceiPreviousText = text;
			}
			
			if(activity.hsceiPercentView != null)
			{
				activity.updateChangeText(activity.hsceiPercentView, priceInfo.getStockCode(), priceInfo.getPrice(), false);
			}
		}
	}
			
	/**
	 * Writes the change against the stored previous close; e.g. 20300 against 20000 gives 300 and
	 * 1.5, shown as change and percent for the index style or as the percent alone otherwise.
	 */
	final void updateChangeText(TextView view, int indexId, float todayPrice, boolean isIndex)
	{
		String oldText = view.getText().toString();
		float change = 0F;
        float changePercentValue = 0F;

		try
		{					
			float previousClose = previousCloseMap.get(indexId).floatValue();
			// When either price is not above 0, the change and percent stay 0, so zero values are
			// shown in the neutral colour.
			if(todayPrice > 0F && previousClose > 0F)
			{
				change = todayPrice - previousClose;
				changePercentValue = change / previousClose * 100;
			}
							
			if(isIndex)
			{
				String text = String.valueOf(NumberFormatter.getInstance().formatFloat(44, change)) + "(" + String.valueOf(NumberFormatter.getInstance().formatFloat(45, changePercentValue) + "%)");
				view.setText(text);				
			}
			else
			{
				String text = String.valueOf(NumberFormatter.getInstance().formatFloat(45, changePercentValue));						
				text += "%";
				view.setText(text);	
			}	
							
			if(change > 0)
			{
				view.setTextColor(Color.parseColor(ColorScheme.positiveColor));
			}
			else if(change < 0)
			{
				view.setTextColor(Color.parseColor(ColorScheme.negativeColor));
			}
			else
			{
				view.setTextColor(Color.parseColor(ColorScheme.neutralColor));
			}									
		}
		catch(Exception ex)
		{
			view.setText("");
		}
			
		// The old text is read before the update, so the view flashes only when what it shows
		// really changed.
		if(!oldText.equalsIgnoreCase(view.getText().toString()))
		{
			RowHighlighter.getInstance().highlight(view, 0);						
		}
	}
		
	@Override
	public final void onNotification(StatusUpdate message)
	{				
		if(message != null)
		{			
			// Non-null status updates are handed to the UI handler in a StatusStoreRunnable.
			uiHandler.post(new StatusStoreRunnable(this, message));
		}
	}
	
	// Indicates that other session has login with the same user ID and this session is to be terminated
	@Override
	public final void forceLogout()
	{
		// The duplicate-login marker is stored before the session is torn down and onSessionLost
		// runs.
		ContextRegistry.getInstance().put("IS_DUPLICATED_LOGIN", Byte.valueOf((byte)1));
        StreamingManager.getInstance().disconnect();
		StreamingManager.getInstance().resetSession();
		
		onSessionLost();
	}
	
	@Override
	public final void onNetworkIdle()
	{
	}
	
	@Override
	public final void onNetworkProblem()
	{				
		// Same teardown as onConnectionLost: disconnect, reset the session, mark
		// "NETWORK_PROBLEM", then call onSessionLost.
		StreamingManager.getInstance().disconnect();
		StreamingManager.getInstance().resetSession();
		
		ContextRegistry.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte)1));
		
		onSessionLost();
	}
	
	@Override
	public final void onSessionIdle()
	{
	}
	
	@Override
	public final void onConnectionLost()
	{				
		StreamingManager.getInstance().disconnect();
		StreamingManager.getInstance().resetSession();
		
		ContextRegistry.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte)1));
		
		onSessionLost();
	}
	
	@Override
	public final void onSessionEvent(SessionMessage session)
	{
		if(session != null)
		{						
			// Any non-null session message posts a runnable that clears the header fields on the
			// UI thread.
			uiHandler.post(new ClearFieldsRunnable(this));
		}
	}	
		
	@Override
	public void onTabChanged(String tabId)
	{
		// Asks the VM for a garbage collection on each tab change; it is only a hint.
		System.gc();
	}	
	
	@Override
	public final void onSubscriptionRefresh()
	{
		// Runs both subscription paths, futures first; each checks its own switches and catches
		// its own failures, so one failing does not block the other.
		subscribeFuturesIndex();
		subscribeHsiAndHscei();
	}

	@Override
	public final void clearSession()
	{
		// Tears the streaming session down without setting any marker and without calling
		// onSessionLost.
		StreamingManager.getInstance().disconnect();
		StreamingManager.getInstance().resetSession();
	}

}
