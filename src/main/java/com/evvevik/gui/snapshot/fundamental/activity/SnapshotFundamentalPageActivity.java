/*
 * Screen that shows a price summary and fundamental web pages for one stock code typed by the
 * user. A search formats the code, subscribes for quote fields, and loads a WebView URL built from
 * the shared page path and session values; the bottom radio group picks that path and reloads.
 * Quote pushes arrive through onIndex and are posted as DataUpdateRunnable, while the watch button
 * adds the stock to a portfolio through the portfolio request and callback methods. onResume takes
 * a request id and subscribes quotes and holdings with it, and onPause gives them back and
 * destroys the WebView, so the two must stay paired.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.snapshot.fundamental.dialog.PortfolioChoiceDialog;
import com.evvevik.gui.snapshot.quote.portfolio.PortfolioHoldings;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;

public class SnapshotFundamentalPageActivity extends MTActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, IndexListener, PortfolioCallback, PortfolioListener, KeyboardListener, JavaScriptListener, CallbackListener
{
	/**
	 * Path segment ending in '?' that buildUrl puts after "/Fundamental/"; it is static, so it is
	 * shared by every instance, and it stays empty until a page button is checked.
	 */
	static private String pagePath = "";
	
	private KeypadView topKeypad;
	private KeypadView bottomKeypad;
	
	private RadioGroup infoRadioGroup;
	private RadioGroup pageRadioGroup;
	
	private Button menuButton;
	private Button watchButton;
	private Button prevButton;
	
	private EditText stockCodeInput;
	private Button searchButton;	
	private ImageView helpIcon;
	
	private WebView webView;
	private FrameLayout webContainer;
	
	/**
	 * Static so PageWebViewClient can dismiss and null it; only one dialog is tracked at a time.
	 */
	static ProgressDialog progressDialog;	
	
	private Handler uiHandler = null;	
	/**
	 * Request id used for both the quote and the holdings subscription; -1 means none is held,
	 * which onResume checks before taking one and onPause restores after releasing it.
	 */
	private byte subscriptionId = -1;
	/**
	 * Set when the watch button finds holdings not loaded yet; showPendingDialog opens the
	 * portfolio choice dialog after the refresh and then clears it.
	 */
	private boolean pendingDialog = false;
	
	/**
	 * Formatted code of the last successful search, or empty; onIndex filters pushes against it,
	 * and page switches load a page only when it is non-empty.
	 */
	private String stockCode = "";
	
	private ParentTab parentTab;
	private TabHost tabHost;
	
	private RelativeLayout loadingLayout = null;
	
	public SnapshotFundamentalPageActivity()
	{
		// Passes 205, the same value this screen registers and unregisters under in
		// ActivityRegistry.
		super((short)205);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        uiHandler = new Handler();
    }
	
	@Override
	public void onStop()
	{
		
		try
		{
			// The view tree is released on every stop; onStart calls setContentView again, so the
			// views are rebuilt each time the screen becomes visible.
			View parentLayout = (View)findViewById(R.id.rootLayout);			
			ViewUtils.release(parentLayout);			
		}
		catch(Exception e)
		{}
		
		System.gc();
		
		super.onStop();
	}
	
	/**
	 * Set by closePage so that a closed activity that is restarted finishes again instead of
	 * showing.
	 */
	private boolean finishOnRestart = false;
	@Override
	public void onRestart()
	{
		if(finishOnRestart)
		{
			finish();
		}
		super.onRestart();
	}
	
	@Override
	public void onStart()
	{			
		// Inflated here rather than in onCreate because onStop releases the views; a failed lookup
		// below is ignored and leaves titleView or helpIcon null.
		setContentView(R.layout.snapshotFundamentalPage);
		
		try
		{
			loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
			loadingLayout.setVisibility(View.VISIBLE);
			TextView loadingText = (TextView)findViewById(R.id.loadingText);
			loadingText.setText(getText(R.string.headerTitle));
			titleView = (TextView) findViewById(R.id.titleText);
			helpIcon = (ImageView) findViewById(R.id.helpIcon);
			helpIcon.setOnClickListener(this);
		}
		catch(Exception e)
		{
			
		}
		
		super.onStart();
	}
	
	@Override
	public void onResume()
	{	
		Short[] subModeIds = new Short[]{(short)28, (short)29, (short)30, (short)32};

		// topKeypad and bottomKeypad must already have been built by setupViews, or these calls
		// fail.
		infoRadioGroup = topKeypad.createMenu(subModeIds);
		infoRadioGroup.setOnCheckedChangeListener(this);
		
		Short[] pageIds = new Short[]
		                   {(short)33, (short)34, (short)35, (short)36, (short)37, (short)38, (short)39};
		pageRadioGroup = bottomKeypad.createMenu(pageIds);
		pageRadioGroup.setOnCheckedChangeListener(this);
		
		
		ActivityRegistry.getInstance().register((short)205, this);	
		
		onLanguageApplied();		
		
    	// A new id is taken only when none is held, so a second resume reuses the current one.
    	if(subscriptionId==-1)
    	subscriptionId = RequestIdProvider.getInstance().nextId();
    	
    	QuoteManager.getInstance().subscribe(subscriptionId, this);
        HoldingsRegistry.getInstance().register(subscriptionId, this);
        
        // Clears the info selection with the listener detached, because a change on this group
        // makes onCheckedChanged leave for the market information tab.
        if(infoRadioGroup != null && infoRadioGroup.getChildCount() > 0)
        {
        	infoRadioGroup.setOnCheckedChangeListener(null);
        	infoRadioGroup.clearCheck();			        	
        	infoRadioGroup.setOnCheckedChangeListener(this);
        }
        
        super.onResume();
        
        if( pageRadioGroup != null)
        {
        	// If this changes the checked page button, onCheckedChanged sets pagePath; the WebView
        	// is created only after this call, so no page loads yet.
        	pageRadioGroup.getChildAt(0).performClick();	
        }
        
        // Each resume gets a fresh WebView because onPause destroys the previous one.
        createWebView();
        
        if(stockCodeInput != null)
        {
        	stockCodeInput.setOnTouchListener(this);
        }
        
	}
	
	@Override
	public void onPause()
	{		
		// Gives back what onResume took and marks the id free, so the next resume takes a new one.
		QuoteManager.getInstance().unsubscribe(subscriptionId);
		HoldingsRegistry.getInstance().unregister(subscriptionId);
		RequestIdProvider.getInstance().release(subscriptionId);
		
		subscriptionId = -1;
		
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		
		clearWebView();
		
		stockCodeInput.setOnTouchListener(null);
		
		KeyboardAttacher.getInstance().hide();
		
		super.onPause();
	}
	
	@Override
	public final void closePage()
	{
		// Also sets finishOnRestart, so a later onRestart finishes the activity again.
		ActivityRegistry.getInstance().unregister((short)205);
		finishOnRestart = true;
		finish();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{		
		// Enter on the code field runs the same search as the button, but only when the field has
		// text; returning false lets the key continue to default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN && v==stockCodeInput )
        {
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_ENTER:
					if(stockCodeInput!=null && stockCodeInput.getText().toString()!=null && !"".equalsIgnoreCase(stockCodeInput.getText().toString()) && searchButton!=null)
					{
						searchButton.performClick();
					}
					break;
			}
		}
		return false;
	}
	
	@Override
	protected final void loadData()
	{
		// Requires a ParentTab extra named "parent_tab"; the teletext view is shown to users with
		// MT_TELETEXT or MT_SNAPSHOT_I permission and hidden otherwise.
		parentTab = (ParentTab)getIntent().getSerializableExtra("parent_tab");
		tabHost = parentTab.getTabActivity().getTabHost();
		
		
		if (Session.getInstance().getPermissions().contains("MT_TELETEXT"))
		{
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		}
		else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I"))
		{
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		}
		else
		{
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void refreshData()
	{
		View v = parentTab.getToolbarView();
		
		ViewUtils.release(v);
		
		System.gc();
		
		// Rebuilds the parent tab's toolbar for this screen, then looks up the buttons by the ids
		// that onClick compares against.
		v = ToolbarButtonBuilder.getInstance().buildButtons(this, v, (short)22, this);
		
		prevButton = (Button)v.findViewById(102);
		
		watchButton = (Button) v.findViewById(101);
		
		menuButton = (Button) v.findViewById(107);
		
	}
	
	private Handler mainHandler = null;
	@Override
	protected final void setupViews()
	{	
		mainHandler = new Handler();
				
		View topKeypadView = findViewById(R.id.topKeypad);
		topKeypad = new KeypadView(this, topKeypadView);
		
		View stockPanel = findViewById(R.id.stockPanel);
		// The code field sends focus, click, key and touch events here, and the touch handler
		// opens the custom keypad.
		stockCodeInput = (EditText)stockPanel.findViewById(R.id.stockCodeInput);
		stockCodeInput.setOnFocusChangeListener(this);
		stockCodeInput.setOnClickListener(this);
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnTouchListener(this);
		searchButton = (Button)stockPanel.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		
		View bottomKeypadView = findViewById(R.id.bottomKeypad);
		bottomKeypad = new KeypadView(this, bottomKeypadView);
		
		webContainer = (FrameLayout)findViewById(R.id.webContainer);
		
		stockCodeInput.setText("");

	}
	
	/**
	 * Set in onStart and written by DataUpdateRunnable, which reads it from the same package.
	 */
	TextView titleView = null;
	
	// web view stuff
	// ==================================================================================================
	
	private void clearWebView()
	{
		// The container is emptied even when no WebView exists.
		webContainer.removeAllViews();
		if(webView!=null)
		{
			webView.destroy();
			webView = null;
		}
		
		System.gc();
	}
	
	private void createWebView()
	{
		// Built on the application context and exposed to page scripts as "Android", so the page
		// can call the @JavascriptInterface methods below.
		webView = new WebView(getApplicationContext());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(this, "Android" );
		// Long presses on the WebView are consumed by onLongClick.
		webView.setOnLongClickListener(this);
        webView.setWebViewClient(new PageWebViewClient(this));
        webContainer.addView(webView);
	}
	
	// ==================================================================================================
	
	private static String buildUrl(String stockCode)
	{
		// Given a code string s and pagePath "CompProfile?", the URL is baseUrl + basePath + "/" +
		// language + "/Fundamental/CompProfile?stock_id=" + s +
		// "&b=...&u=...&tgt=...&a=2&realtime=..."; realtime is "0" for users with MT_SNAPSHOT_I
		// and "1" otherwise.
		return new StringBuilder(String.valueOf(AppConfig.baseUrl)).append(AppConfig.basePath).append("/").append(AppConfig.language).append("/Fundamental/").append(pagePath).append("stock_id=").append(stockCode).append("&b=").append(Session.getInstance().getBrokerId()).append("&u=").append(Session.getInstance().getQuoteServiceUser()).append("&tgt=").append(Session.getInstance().getTgt()).append("&a=2&realtime=").append(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")?"0":"1").append("&platform=Android&rate=10").toString();
	    
	}
	
	final void showProgressDialog()
	{
		// On the first call the dialog made by the constructor is not showing, so
		// ProgressDialog.show immediately replaces it with a newly shown one on the parent
		// activity.
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(getParent());
		}
		
		if(progressDialog!=null && !progressDialog.isShowing())
		{
			progressDialog = ProgressDialog.show(getParent(), null, getText(R.string.loading), true, true);
		}
	}
	
	@Override
	protected final void onLanguageApplied()
	{
		if(searchButton!=null)
			searchButton.setText(getResources().getText(R.string.searchButtonLabel));
	}

	@Override
	public void onClick(View v)
	{
		
		if(v == searchButton)
		{
			if(stockCodeInput!=null && !"".equalsIgnoreCase(stockCodeInput.getText().toString()))
			{
				InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
		        showProgressDialog();
		        
		        try{
		        	// The input must parse as an int; the formatted code is written back into the
		        	// field, so the later reads of the field see the formatted form.
		        	stockCode = NumberFormatter.getInstance().formatInt(1, Integer.valueOf(stockCodeInput.getText().toString()).intValue());
		        	// Code 0 formats to no text and names no stock, so it is dropped as other bad input is.
		        	if("".equals(stockCode))
		        		throw new NumberFormatException();
		        	stockCodeInput.setText(stockCode);
        		} catch (Exception e) {
        			// On any failure stockCode is cleared and the progress dialog is dismissed,
        			// leaving the subscription and the page unchanged.
        			stockCode = "";
        			if(progressDialog != null && progressDialog.isShowing())
        			{
        				progressDialog.dismiss();
        			}
        			return;
        		}
        		
		        // Stored in the shared registry, where the watch button reads it.
		        ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", Integer.valueOf(stockCodeInput.getText().toString()));
		        
		        int stockCode = Integer.valueOf(stockCodeInput.getText().toString());
		        
		        ArrayList<String> marketIds = new ArrayList<String>();
		        marketIds.add(NumberFormatter.getInstance().formatInt(1, stockCode));
		        
		        ArrayList<String> fields = new ArrayList<String>();
		        // Field codes for the quote subscription; the quote language comes from
		        // preferences and defaults to "tc".
		        fields.add("A1");
		        fields.add("Q3");
		        fields.add("Q11");
		        fields.add("Q12");
		        
		        OrderSender.getInstance().subscribe(Session.getInstance().getBrokerId(),
        				Session.getInstance().getQuoteServiceUser(), Session.getInstance().getTgt(),
        				PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.QUOTE_LANGUAGE, "tc"),
        				false, marketIds, fields);
		        
		        // Every search starts from a fresh WebView.
		        clearWebView();
				createWebView();
				
			    webView.loadUrl(buildUrl(stockCodeInput.getText().toString()));
			    
			    KeyboardAttacher.getInstance().hide();
			}
		}
		else if(v == stockCodeInput)
		{
			
		}
		else if(v==prevButton)
		{
			// Goes back only when flag 6 has its own tab button, by clicking the tab bar child at
			// ownTabButtonPosition minus one.
			if(FlagChecker.hasOwnTabButton((short)6))
			{
				KeyboardAttacher.getInstance().hide();
				parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.ownTabButtonPosition-1).performClick();
			}
		}
		else if(v == watchButton)
		{
			// When no code was stored the text is "null", so parseInt throws and the catch ends
			// the action without a dialog.
			String stockCode = String.valueOf(ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));
			if(stockCode!=null)
			{
				try
				{
					int stockId = Integer.parseInt(stockCode);
					
					PortfolioHoldings.getInstance(this).setPage(stockId);
					
					// With a default portfolio the request goes to it directly; otherwise the user
					// picks from PortfolioChoiceDialog, which needs the holdings list first.
					if(PortfolioHoldings.getInstance(this).loadDefaultPortfolio())
					{
						int portfolio = PortfolioHoldings.getInstance(this).getDefaultPortfolio();
						
						PortfolioRequests.getInstance().requestPortfolio(this, portfolio);
					}
					else
					{
						ArrayList<HoldingSet> mtfolios = HoldingsRegistry.getInstance().getHoldings();
						
						// Holdings are not loaded yet, so pendingDialog makes showPendingDialog
						// open the dialog once onHoldingsRefreshed runs.
						if(mtfolios==null)
						{
							pendingDialog = true;
							HoldingsRegistry.getInstance().refresh();
						}
						else
						{
							if(mtfolios.isEmpty())
							{
			    		    	new PortfolioChoiceDialog(this, this, false, stockId).show();
			    		    }
			    		    else
			    		    {
			    		    	new PortfolioChoiceDialog(this, this, true, stockId).show();
			    		    }
						}
					}	
				}
				catch(Exception e)
				{}
				KeyboardAttacher.getInstance().hide();
			}
		}
		else if(v==menuButton)
		{
			// The menu button and the help icon both show the disclaimer dialog, built with the
			// extra byte 0, on the registered tab context.
			Context appContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			if(appContext!=null)
			{
				KeyboardAttacher.getInstance().hide();
				
				try
				{
					DisclaimerDialog dialog = new DisclaimerDialog(appContext, (byte)0);
					dialog.show();
				}
				catch(Exception e)
				{	
				}
			}
		}
		else if ( v.equals(helpIcon))
		{
			 Context appContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			 if(appContext!=null)
			 {
				 KeyboardAttacher.getInstance().hide();
				 
				try
				{
					DisclaimerDialog dialog = new DisclaimerDialog(appContext, (byte)0);
					dialog.show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			 }
		}	
	}

	@Override
	public boolean onLongClick(View v)
	{	
		// Returning true consumes long presses on the WebView, so no default long-press action
		// follows.
		if(v==webView)
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{	
		if(group==infoRadioGroup)
		{
			// Choosing an info entry leaves this screen: the checked id is stored in the parent's
			// intent as "mkt_info_sub_menu_checked_index", the tab for flag 5 is clicked, and if
			// flag 5 has no own tab button the tab host switches by tag.
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			Intent parentTabIntent = getParent().getIntent();			
			parentTabIntent.putExtra("mkt_info_sub_menu_checked_index", checkedId);
			
			parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short)5)).performClick();
			
			if(!FlagChecker.hasOwnTabButton((short)5))
			{
				tabHost.setCurrentTabByTag("streaming_market_information");	
			}	
		}
		else if(group==pageRadioGroup)
		{
			
			// Button ids 6001 to 6007 map to page paths; any other id keeps the previous path.
			switch(checkedId)
			{
				case 6001:
					pagePath="MarketData?";
					break;
				case 6002:
					pagePath="CompProfile?";
					break;
				case 6003:
					pagePath="CorpInfo?";
					break;
				case 6004:
					pagePath="BalSheet?";
					break;
				case 6005:
					pagePath="ProfitLoss?";
					break;
				case 6006:
					pagePath="FinRatio?";
					break;
				case 6007:
					pagePath="Dividend?";
					break;
			
			}
			
			// Reloads only for users with MT_COMPANY_PROFILE and only while a WebView exists; with
			// no searched code, or if parsing the field fails, a blank transparent page is shown
			// instead.
			if(checkedId != 54&&
					(Session.getInstance().getPermissions().contains("MT_COMPANY_PROFILE") && webView!=null))
			{
				clearWebView();
				createWebView();
				try
				{
					
					if(!"".equalsIgnoreCase(stockCode))
					{
						
						showProgressDialog();
						
						webView.loadUrl(buildUrl(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(stockCodeInput.getText().toString()).intValue())));
					}
					else
					{
						webView.setBackgroundColor(0x00000000);
						webView.loadData ("<html><head></head><body></body></html>", "text/html", "utf-8");
					}	
				}
				catch (Exception e)
				{
					webView.setBackgroundColor(0x00000000);
					webView.loadData ("<html><head></head><body></body></html>", "text/html", "utf-8");
				}
			}	
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(hasFocus)
		{
			v.requestFocus();
		}
	}
	
	/**
	 * Each of these handlers is bound to the looper of the thread that constructs the activity,
	 * and posted toasts run there.
	 */
	final Handler updateHandler = new Handler();
	final Handler retryHandler = new Handler();
	final Handler errorHandler = new Handler();
	
	/**
	 * Bridge methods are called from page scripts on a WebView thread, not the UI thread, so
	 * showDisclaimer posts its dialog to uiHandler; the other bridge methods do nothing here.
	 */
	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String stockCode)
	{
	}
	
	@Override
	@JavascriptInterface
	public void showDisclaimer()
	{
		KeyboardAttacher.getInstance().hide();
		uiHandler.post(new DisclaimerRunnable(this));
	}
	
	@Override
	@JavascriptInterface
	public void relogin()
	{
		
	}
	
	@Override
	@JavascriptInterface
	public void playVideo(String url)
	{
		
	}
	
	@Override
	public final void onCountFetched(int whichPortfolio)
	{
	}
	
	@Override
	public final void onResultSaved(HoldingSet holding)
	{
	}
	
	@Override
	public final void onWatchlistSaved(HoldingSet holding)
	{
		// Confirms the saved watchlist with a toast, run through updateHandler.
		updateHandler.post(new UpdateToastRunnable(this));
	}

	@Override
	public final void onListFetched(ArrayList<HoldingSet> holdings)
	{	
	}

	@Override
	public final void onWatchlistFetched(HoldingSet holding)
	{
		// Adds the stock stored by setPage to the fetched watchlist: it goes to the first empty
		// index, or after the last held entry when none is empty, and the watchlist is then sent
		// back to be saved. For example, with no empty index and 7 held, the stock goes to
		// position 7. A stock already present gives the retry toast, and a load failure gives the
		// error toast.
		if(holding!=null)
		{
			if(PortfolioHoldings.getInstance(this).loadHoldings(holding))
			{
				if(!PortfolioHoldings.getInstance(this).containsPosition(PortfolioHoldings.getInstance(this).getPage()))
				{
					if(PortfolioHoldings.getInstance(this).getFirstEmptyIndex()!=-1)
					{
						holding.setPosition(PortfolioHoldings.getInstance(this).getFirstEmptyIndex(), PortfolioHoldings.getInstance(this).getPage());
					}
					else
					{
						holding.setPosition(PortfolioHoldings.getInstance(this).getHeldCount(), PortfolioHoldings.getInstance(this).getPage());
					}
					
					PortfolioRequests.getInstance().updatePortfolio(this, holding);
				}
				else
				{
					retryHandler.post(new RetryToastRunnable(this));
				}
			}
			else
			{
				errorHandler.post(new ErrorToastRunnable(this));
			}
		}
	}
	
	@Override
	public final void onIndex(MarketData qr)
	{
		// Only pushes whose first quote code equals stockCode, ignoring case, update the panel;
		// touching the field empties stockCode, so later pushes are dropped until the next search.
		if(qr!=null)
		{
			ArrayList<QuoteInfo> infoList = qr.getQuotes();
			if(infoList!=null &&!infoList.isEmpty() && infoList.size()>0)
			{
				QuoteInfo info = infoList.get(0);
				if(info!=null && info.getCode().equalsIgnoreCase(stockCode))
				{
					uiHandler.post(new DataUpdateRunnable(this, qr));
				}
			}
		}
		
	}
	
	@Override
	public final void onKeyPressed(View v, byte keycode)
	{
		if(v.equals(stockCodeInput))
    	{
    		// Key code 15 from the custom keypad runs the search, like Enter in onKey.
    		if(keycode==15)
    		{
    			searchButton.performClick();
    		}
    	}
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean handled = false;
		
		if(v.equals(stockCodeInput))
    	{
    		
    		// A touch starts a new entry: the field, stockCode, the three price texts and the web
    		// page are all cleared.
    		if(stockCodeInput!=null)
			{
				stockCodeInput.setText("");
				stockCode = "";
				
				View stockPanel = findViewById(R.id.stockPanel);
				
				TextView lastPrice = (TextView) stockPanel.findViewById(R.id.lastPrice);
				lastPrice.setText("");
		
				TextView priceChange = (TextView) stockPanel.findViewById(R.id.priceChange);	
				priceChange.setText("");
		
				TextView priceChangeP = (TextView) stockPanel.findViewById(R.id.priceChangePercent);
				priceChangeP.setText("");		
				
				if(webView!=null)
				{
					clearWebView();
					createWebView();
					webView.setBackgroundColor(0x00000000);
					webView.loadData ("<html><head></head><body></body></html>", "text/html", "utf-8");
				}
			}
    		
    		// pass the touch on without letting the system keyboard appear
    		int inputType = stockCodeInput.getInputType();
    		stockCodeInput.setInputType(InputType.TYPE_NULL);
    		stockCodeInput.onTouchEvent(event);
    		stockCodeInput.setInputType(inputType);
    		
    		// Opens the custom keypad for the field in mode 2; returning true consumes the touch.
    		KeyboardAttacher.getInstance().show(this, this, (EditText)stockCodeInput, (short)2);
    		handled = true;
    	}
		
		return handled;
	}
	
	@Override
	public final void onHoldingsRefreshed()
	{
		// HoldingsRegistry calls back on its loading thread; the dialog is made on the UI thread.
		uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showPendingDialog();
			}
		});
	}

	/**
	 * Acts only while a dialog is pending and holdings are loaded; pendingDialog is cleared only
	 * after the dialog is shown, so a failure while showing it leaves the flag set.
	 */
	final void showPendingDialog()
	{	
		ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
		try
		{
			if(holdings!=null && pendingDialog)
			{
				if(holdings.isEmpty())
			    {
			    	new PortfolioChoiceDialog(this, this, false, PortfolioHoldings.getInstance(this).getPage()).show();
			    }
			    else
			    {
			    	new PortfolioChoiceDialog(this, this, true, PortfolioHoldings.getInstance(this).getPage()).show();
			    }
				pendingDialog = false;
			}
		}
		catch(Exception e)
		{}
	}
}
