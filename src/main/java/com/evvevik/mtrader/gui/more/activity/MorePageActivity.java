/*
 * Shows a list of page shortcuts for the More tab and switches the enclosing TabHost to the page
 * the user taps. loadData takes the parent tab from the launching intent's "parent_tab" extra, so
 * it must run before refreshData or onItemClick, which both dereference parentTab. setupViews
 * builds one row per page id from PageMenuSource, hides pages whose permission string is missing
 * from the session, and records each row's label against its page code. onItemClick reads the
 * tapped row's label back, looks up the page code and selects the matching tab tag. The activity
 * registers itself under code 109 while resumed and unregisters on close or destroy.
 */
package com.evvevik.mtrader.gui.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.toolbar.PageMenuSource;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.session.Session;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  This class is the activity for More page
 *
 */
public class MorePageActivity extends MTActivity 
implements View.OnClickListener, AdapterView.OnItemClickListener, CallbackListener{
		
	private static final int textViewId = R.id.more_page_menu_row_item;
	private static final int iconViewId = R.id.more_page_menu_row_icon;
	private ListView menuListView;
	private SimpleAdapter menuAdapter;
	private ParentTab parentTab;
	private TabHost tabHost;
	/**
	 * Keyed by the localized label, so two pages with the same label text would collide and the
	 * page added later would win.
	 */
	private HashMap<String, Short> pageCodeByTitle;//item title related page code
	
	public MorePageActivity() {
		super((short) 109);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// Inflating here rather than in onCreate means the views released in onStop are rebuilt on
		// the next start, before onResume calls setupViews.
		setContentView(R.layout.more_page_activity);
		super.onStart();
	}	
	
	@Override
	public void onResume() {
		//Set CallbackListener
		ActivityRegistry.getInstance().register((short) 109, this);
		// The menu is rebuilt on every resume, so rows follow the current session permissions and
		// language.
		setupViews();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister((short) 109);
		finish();
	}
	
	@Override
	public void onStop() {
		try{
			// Any failure while releasing views is swallowed so that super.onStop() is still
			// reached.
			ViewUtils.release(findViewById(R.id.ll_container));
		}catch(Exception e){}
		System.gc();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		ActivityRegistry.getInstance().unregister((short) 109);
		super.onDestroy();
	}

	@Override
	protected final void loadData() {
		// If the intent carries no "parent_tab" extra, parentTab is null and the next line throws.
		parentTab = (ParentTab)getIntent().getSerializableExtra("parent_tab");
		tabHost = parentTab.getTabActivity().getTabHost();
		parentTab.getTeletextView().setVisibility(View.GONE);
	}

	@Override
	protected final void refreshData() {
		View toolbarView = parentTab.getToolbarView();
		ViewUtils.release(toolbarView);
		System.gc();
		// The toolbar is emptied first so buttons for code 27 are not added on top of earlier
		// ones; this activity is passed as the callback.
		ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarView, (short) 27, this);
	}

	@Override
	protected final void setupViews() {
		menuListView = (ListView)findViewById(R.id.lv_menu);
		// A new map per setup keeps labels from a previous language out of the lookup used by
		// onItemClick.
		pageCodeByTitle = new HashMap<String, Short>();
		//Bind data into list view
		ArrayList<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
		menuList = buildMenuItems(menuList);
		menuAdapter = new SimpleAdapter(this, menuList, R.layout.more_page_menu_row, 
				new String[]{"more_page_menu_row_item", "more_page_menu_row_icon"},
				new int[]{textViewId, iconViewId});
		menuAdapter.notifyDataSetChanged();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
	}

	private ArrayList<HashMap<String,Object>> buildMenuItems(
			ArrayList<HashMap<String, Object>> list) {
		int menuLabelID = 0;
		int menuImageID = 0;
		boolean isItemDrivedByPermission = false;
		
		Iterator<Short> iterator = PageMenuSource.getInstance().getPageIds().iterator();
		
		if(pageCodeByTitle != null && !pageCodeByTitle.isEmpty()){
			this.pageCodeByTitle.clear();
		}
		
		while (iterator.hasNext()){//Create a HashMap based on the enable page menu items
			Short pageCode = iterator.next();
			// Reset for each page so a hidden page does not also hide the next one.
			isItemDrivedByPermission = false;
			
			switch (pageCode) {
				case 9:
					menuLabelID = R.string.ms_aboutEvvevik;
					menuImageID = R.drawable.about_btn;
					break;
				case 12:
					menuLabelID = R.string.ms_account;
					menuImageID = R.drawable.account_btn;
					break;
				case 6:
					menuLabelID = R.string.ms_companyProfile;
					menuImageID = R.drawable.compayprofile_btn;
					// A true value hides the row; for example, without "MT_COMPANY_PROFILE" in the
					// session permissions, page 6 gets no row and no map entry.
					isItemDrivedByPermission = !Session.getInstance().getPermissions().contains("MT_COMPANY_PROFILE");
					break;
				case 7:
					menuLabelID = R.string.ms_fxquote;
					menuImageID = R.drawable.currency_btn;
					isItemDrivedByPermission = !Session.getInstance().getPermissions().contains("MT_FX");
					break;
				case 4:
					menuLabelID = R.string.ms_news;
					menuImageID = R.drawable.news_btn;
					isItemDrivedByPermission = !Session.getInstance().getPermissions().contains("MT_NEWS_BUTTON");					
					break;					
				case 2:
					menuLabelID = R.string.ms_quotes;
					menuImageID = R.drawable.quotes_btn;
					isItemDrivedByPermission = !Session.getInstance().getPermissions().contains("MT_TELETEXT");
					break;
				case 10:
					menuLabelID = R.string.ms_more;
					menuImageID = R.drawable.others_btn;
					break;
				case 11:
					menuLabelID = R.string.ms_trade;
					menuImageID = R.drawable.trade_btn;
					break;
				case 3:
					menuLabelID = R.string.ms_watchlist;
					menuImageID = R.drawable.watchlist_btn;
					isItemDrivedByPermission = !Session.getInstance().getPermissions().contains("MT_STOCK_WATCH");
					break;
				case 8:
					menuLabelID = R.string.ms_setting;
					menuImageID = R.drawable.settings_btn;
					break;	
				case 5:
					menuLabelID = R.string.ms_analysis;
					menuImageID = R.drawable.setting_analysis_bt_icon;
					break;
				default:
					break;				
			}
			
			if (!isItemDrivedByPermission) {
				HashMap<String, Object> itemExsit = new HashMap<String, Object>();
				itemExsit.put("more_page_menu_row_item", getResources().getText(menuLabelID).toString());
				// The icon resource id is stored as text; when the bound view is an ImageView,
				// SimpleAdapter parses it back into a resource id.
				itemExsit.put("more_page_menu_row_icon", Integer.toString(menuImageID));
				// The label registered for this row in pageCodeByTitle is the same string shown on
				// screen, which is what onItemClick matches against.
				list.add(itemExsit);
				
				//Put the title and related page code into the hash map
				this.pageCodeByTitle.put(getResources().getText(menuLabelID).toString(), pageCode);
			}
			
		}
		return list;
	}

	@Override
	protected final void onLanguageApplied() {
		setupViews();		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is identified by its displayed label rather than its position, so it depends on
		// labels being unique within the menu.
		TextView textView = (TextView)(view.findViewById(textViewId));
		// Recorded before the switch so the tab activity can later return to this tab.
		parentTab.getTabActivity().rememberTab(tabHost.getCurrentTab()); //Remember the tab shown before switching
		// Only labels added by buildMenuItems are in the map, so every row shown by this adapter
		// has a page code here.
		switch (pageCodeByTitle.get(textView.getText().toString())) {
			case 2:
				tabHost.setCurrentTabByTag("streaming_quote");
				break;	
			case 3:
				tabHost.setCurrentTabByTag("streaming_watchlist");
				break;	
			case 4:
				tabHost.setCurrentTabByTag("streaming_news");
				break;	
			case 6:
				tabHost.setCurrentTabByTag("streaming_fundamental");
				break;	
			case 7:
				tabHost.setCurrentTabByTag("streaming_fx");
				break;
			case 5:
				tabHost.setCurrentTabByTag("streaming_market_information");
				break;					
			// Page 10 selects the "more" tab, which is the tab holding this page.
			case 10:
				tabHost.setCurrentTabByTag("more");
				break;				
			case 11:
				tabHost.setCurrentTabByTag("trade");
				break;	
			case 12:
				tabHost.setCurrentTabByTag("account");
				break;	
			case 8:
				tabHost.setCurrentTabByTag("inside_settings");
				break;
			case 9:
				tabHost.setCurrentTabByTag("about_evvevik");
				break;				
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
	}
}
