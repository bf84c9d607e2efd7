package com.evvevik.gui.streamer.sector.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.listener.ResponseListener;
import com.evvevik.gui.streamer.sector.adapter.SectorAdapter;
import com.evvevik.gui.streamer.sector.handler.SectorHandler;
import com.evvevik.gui.streamer.sector.model.SectorData;
import com.evvevik.gui.streamer.sector.model.SectorItem;
import com.evvevik.gui.streamer.sector.xml.SectorLoader;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The streaming sector page activity class.
 */
public class StreamingSectorPageActivity extends MTActivity implements OnClickListener, OnLongClickListener,
	OnItemClickListener, OnTabChangeListener, ResponseListener, JavaScriptListener, CallbackListener {

	// The resource IDs into sector list item view.
	private static final int labelViewId = R.id.streaming_sector_page_list_item_label;
	
	// The progress dialog instance.
	static ProgressDialog progressDialog;
	
	// The parent TabHost for tab widget navigation.
	TabHost parentTabHost;
	
	// The parent Tab for selecting child tab when change stock code from WebView.
	ParentTab parentTab;
	
	// The sector page body content tab host.
	private TabHost tabHost;
	
	// The sector list view instance.
	private ListView sectorList;
	
	// The back button instance.
	private Button backButton;
	
	// The show all button instance.
	private Button showAllButton;
	
	private Button actionButton;
	
	// The sector list view adapter instance.
	private SectorAdapter sectorAdapter;
	
	// The web container view instance.
	private FrameLayout webContainer;
	
	// The sector detail web view instance.
	private WebView webView;
	
	// The UI handler instance.
	private Handler uiHandler;
	
	// The main UI thread handler instance.
	private Handler mainHandler = null;
	
	/**
	 * The default constructor.
	 */
	public StreamingSectorPageActivity() {
		super((short) 112);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflate the view and set it as the current activity content view.
		setContentView(R.layout.streaming_sector_page);
		
		super.onCreate(savedInstanceState);
		
		mainHandler = new Handler();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Register the current activity.
		ActivityRegistry.getInstance().register(Short.valueOf((short) 112), this);
		
		if(sectorList != null) {
			sectorList.scrollTo(0, 0);
		}
		
		// Check whether the permission contains MT_SECTOR
		if(Session.getInstance().getPermissions().contains("MT_SECTOR")) {
			// Load the sector list
			SectorHandler dataHandler = new SectorHandler(this);
			ChartDataSource dataSource = new ChartDataSource(this);
			SectorLoader loader = new SectorLoader(dataHandler, dataSource);
			new Thread(loader).start();
		}

		// Create the web view.
		createWebView();
		
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Set the active tab to default sector list.
		tabHost.setCurrentTabByTag("sector_name");
		
		// Reset the web view.
		resetWebView();
		
		super.onPause();
	}
	
	/**
	 * To close the current activity.
	 */
	@Override
	public final void closePage() {
		// Unregister the current activity and close.
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 112));
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Check whether it is the BACK key.
		if (keyCode == 4) {
			// Show the logout dialog.
			try {
				LogoutDialog logoutDialog = new LogoutDialog(getParent());
				logoutDialog.show();
			} catch (Exception e) {
			}
			
			// Marked the KEY as processed.
			result = true;
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.gui.activity.MTActivity#setupViews()
	 */
	@Override
	protected final void setupViews() {
		// Retrieve the tab host.
		tabHost = (TabHost)findViewById(R.id.streaming_sector_page_tabhost);
		tabHost.setup();
		
		// Build the tabs.
		if(null != tabHost && tabHost.getTabWidget().getChildCount() == 0) {
			// Build the sector name tab.
			TabSpec sectorNameTab = tabHost.newTabSpec("sector_name");
			sectorNameTab.setContent(R.id.streaming_sector_page_sector_name_tab);
			sectorNameTab.setIndicator("Sector Name");
			tabHost.addTab(sectorNameTab);
			
			// Build the specify sector tab.
			TabSpec specifySectorTab = tabHost.newTabSpec("specify_sector");
			specifySectorTab.setContent(R.id.streaming_sector_page_specify_sector_tab);
			specifySectorTab.setIndicator("Specify Sector");
			tabHost.addTab(specifySectorTab);
			
			// Set the on tab change listener.
			tabHost.setOnTabChangedListener(this);
		}
		
		// Retrieve the sector list view.
		sectorList = (ListView)findViewById(R.id.streaming_sector_page_list);
		sectorList.setOnItemClickListener(this);
		
		// Retrieve the web container view.
		webContainer = (FrameLayout)findViewById(R.id.streaming_sector_page_web_container);
		
		// Create the UI handler.
		uiHandler = new Handler();
	}

	/**
	 * To close and remove the web view.
	 */
	private void resetWebView() {
		// Remove the web view from the layout.
		webContainer.removeAllViews();
		
		// Dispose the web view.
		if(null != webView) {
			webView.destroy();
			webView = null;
		}
		
		System.gc();
	}
	
	/**
	 * To create the web view.
	 */
	private void createWebView() {
		// Create a new instance of web view.
		webView = new WebView(getApplicationContext());
		
		// Enable Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// Set the scrolling style.
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// Add the implementation of this activity to the interface.
		webView.addJavascriptInterface(this, "Android");
		
		// Set the on long click listener to suppress long click.
		webView.setOnLongClickListener(this);
		
		// Set the web view client.
		webView.setWebViewClient(new StreamingSectorWebViewClient(this));
		
		// Add the web view to the layout.
		webContainer.addView(webView);
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.gui.activity.MTActivity#refreshData()
	 */
	@Override
	protected final void refreshData() {
		// Retrieve the top view.
		View rootView = parentTab.getToolbarView();
		
		// Prepare the root view.
		ViewUtils.release(rootView);
		
		// Perform garbage collection.
		System.gc();
		
		// Create the tool bar button.
		ToolbarButtonBuilder buttonBuilder = ToolbarButtonBuilder.getInstance();
		rootView = buttonBuilder.buildButtons(this, rootView, (short) 19, this);
		
		TextView labelText = (TextView)rootView.findViewById(100);
		labelText.setText(getText(R.string.streaming_sector_page_title));
		
		backButton = (Button)rootView.findViewById(102);
		showAllButton = (Button)rootView.findViewById(106);
		actionButton = (Button)rootView.findViewById(107);
		
		backButton.setVisibility(View.GONE);
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.gui.activity.MTActivity#loadData()
	 */
	@Override
	protected final void loadData() {
		parentTab = (ParentTab)getIntent().getSerializableExtra("parent_tab");
		parentTabHost = parentTab.getTabHost();
		
		// Check whether teletext or snapshot is available.
		if(Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		}else if(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		}else {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see com.evvevik.gui.activity.MTActivity#onLanguageApplied()
	 */
	@Override
	protected final void onLanguageApplied() {
	}

	/**
	 * To show the sectors.
	 * 
	 * @param pairs The sector data.
	 */
	public final void showSectors(Object pairs) {
		SectorData data = (SectorData)pairs;
		if(data != null) {
			ArrayList<SectorItem> list = data.getItems();
		
			if(list != null && !list.isEmpty()) {
				// Assign the sector list to the adapter.
				sectorAdapter = new SectorAdapter(StreamingSectorPageActivity.this, buildListItems(list), 
					R.layout.streaming_sector_page_list_item, new String[]{"streaming_sector_page_list_item_label"}, new int[]{labelViewId});
	
				// Notify of data changes.
				sectorAdapter.notifyDataSetChanged();
	
				// Update the ListView.
				sectorList.setAdapter(sectorAdapter);
			}
		}
		
		// Dismiss the progress dialog.
		mainHandler.post(new DismissDialogTask(this));
	}
	
	/**
	 * To build the list of sector name for the sector list view.
	 * 
	 * @param sectors The list of sectors obtained from the server.
	 * @return The list of sector name for the sector list view.
	 */
	private static ArrayList<HashMap<String, Object>> buildListItems(ArrayList<SectorItem> sectors) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		
		String sectorCode = "";
		String sectorName = "";
		HashMap<String, Object> items;
		int objectCount = 0;
		for(SectorItem item : sectors) {
			sectorName = item.getName();
			sectorCode = item.getCode();
			items = new HashMap<String, Object>();
			items.put("streaming_sector_page_list_item_label", sectorName);
			items.put(sectorName, sectorCode);
			items.put(sectorCode, objectCount);
			result.add(items);
			objectCount++;
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.evvevik.gui.listener.ResponseListener#onResponse(java.lang.Object)
	 */
	@Override
	public final void onResponse(Object event) {
		mainHandler.post(new DismissOnErrorTask(this, event));
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == 102) {
			if("sector_name".equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
			}else if("specify_sector".equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				tabHost.setCurrentTabByTag("sector_name");
			}
			
			// Reset the web view.
			resetWebView();
		}else if(view.getId() == 106) {
			// Execute the relevant JavaScript.
			webView.loadUrl("javascript:showAll()");
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		return (v == webView);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(view != null && view.getTag() != null) {
			// Switch to the specify sector tab.
			tabHost.setCurrentTabByTag("specify_sector");
			
			// Show the back button.
			backButton.setVisibility(View.VISIBLE);
			
			TextView labelView = (TextView)view.findViewById(R.id.streaming_sector_page_list_item_label);	
	
			// Attempt to recreate the web view.
			resetWebView();
			createWebView();
			
			// Retrieve the sector code.
			String sectorCode = (String)labelView.getTag();
			
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(AppConfig.baseUrl);
			urlBuilder.append(AppConfig.basePath);
			urlBuilder.append("/");
			urlBuilder.append(AppConfig.language);
			urlBuilder.append("/Quote/SectorSearch?sector=");
			urlBuilder.append(sectorCode);
			urlBuilder.append("&b=");
			urlBuilder.append(Session.getInstance().getBrokerId());
			urlBuilder.append("&u=");
			urlBuilder.append(Session.getInstance().getQuoteServiceUser());
			urlBuilder.append("&tgt=");
			urlBuilder.append(Session.getInstance().getTgt());
			urlBuilder.append("&a=2&realtime=");
			if(Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
				urlBuilder.append("0");
			}else {
				urlBuilder.append("1");
			}
			urlBuilder.append("&platform=Android&rate=10");
			
			// Load the web page according to language selection.
			webView.loadUrl(urlBuilder.toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		if("specify_sector".equalsIgnoreCase(tabId)) {
			if(backButton != null) {
				backButton.setVisibility(View.VISIBLE);
			}
			
			if(showAllButton != null) {
				showAllButton.setVisibility(View.VISIBLE);
			}
		}else if("sector_name".equalsIgnoreCase(tabId)) {
			if(backButton != null) {
				backButton.setVisibility(View.GONE);
			}
			
			if(showAllButton != null) {
				showAllButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called from the web page to store the selected stock code and
	 * switch to the streaming quote tab.
	 * 
	 * @param content	The stock code selected on the web page.
	 */
	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String content) {
		// Store the stock code being watched.
		ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_CODE", content);
		
		// Select the quote tab.
		uiHandler.post(new SelectQuoteTabTask(this));
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.util.listener.JavaScriptListener#showDisclaimer()
	 */
	@Override
	@JavascriptInterface
	public void showDisclaimer() {
		uiHandler.post(new ShowDisclaimerTask(this));
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.util.listener.JavaScriptListener#relogin()
	 */
	@Override
	@JavascriptInterface
	public void relogin() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.evvevik.util.listener.JavaScriptListener#playVideo(java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public void playVideo(String streamData) {

	}
}
