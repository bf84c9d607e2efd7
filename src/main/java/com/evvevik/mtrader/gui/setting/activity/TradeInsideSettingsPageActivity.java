/*
 * Shows a two-tab settings screen (main settings and language) and writes each choice to
 * PreferenceStore as soon as the user makes it. Lifecycle calls inflate and wire the views,
 * restore saved choices on resume and release views on stop. Click, spinner and list callbacks
 * update the stored values and also change shared statics (colour scheme, base path, watchlist and
 * teletext language) that other screens read. The screen registers itself under id 107 on resume
 * and unregisters in closePage; the logout button tears down connections before opening screen 3.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.cwsi.main.view.LanguageTypeListView;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.feed.session.UserSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.teletext.service.TeletextClient;
import com.evvevik.teletext.service.TeletextConnection;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.Locale;

public class TradeInsideSettingsPageActivity
  extends MTActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener, CallbackListener
{
  private ParentTab parentTab;
  private Button backButton;
  private TextView titleView;
  private Spinner portfolioSpinner;
  private Spinner homePageSpinner;
  private QuoteAdapter portfolioAdapter;
  private ArrayAdapter<?> homePageAdapter;
  private CheckedTextView rememberLoginCheck;
  private RadioButton hkRadio;
  private RadioButton cnRadio;
  private Button languageButton;
  private TabHost tabHost;
  private LanguageTypeListView languageList;
  /**
   * Last language list position chosen; onLanguageApplied uses it to re-check the list after the
   * list is refreshed.
   */
  private short languageIndex;
  private Button logoutButton;
  /**
   * Request id captured in onStart and written back in onPause.
   */
  private byte savedValue = -1;
  /**
   * Teletext language code sent to TeletextClient; onItemClick derives it from the list position.
   */
  private byte languageCode = 1;
  
  public TradeInsideSettingsPageActivity()
  {
    // 107 is the same id this screen uses for ActivityRegistry register and unregister.
    super((short)107);
  }
  
  /**
   * Set on each resume from the connection state; decides whether a remembered login stores the
   * current user name or an empty string.
   */
  private boolean loginIdEnabled = true;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    // onResume relies on setupViews having already assigned languageList, portfolioSpinner and the
    // other views; if it has not, the calls below fail with a null reference.
    this.loginIdEnabled = ConnectionManager.getInstance().isConnected();
    // When no language is stored, the default checked item depends on the locale: 1 for
    // traditional Chinese or Taiwan, 2 for simplified Chinese or China, and 0 otherwise. For
    // example, with nothing stored and a zh_TW locale, item 1 is checked.
    if ((Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) || (Locale.getDefault().equals(Locale.CHINESE)) || (Locale.getDefault().equals(Locale.TAIWAN))) {
      this.languageList.setItemChecked(PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 1), true);
    } else if ((Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) || (Locale.getDefault().equals(Locale.CHINA))) {
      this.languageList.setItemChecked(PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 2), true);
    } else {
      this.languageList.setItemChecked(PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0), true);
    }
    ActivityRegistry.getInstance().register(Short.valueOf((short)107), this);
    ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
    // With no holdings the spinner is disabled, so the user cannot pick a default portfolio.
    if ((holdings == null) || (holdings.isEmpty()) || (holdings.size() <= 0))
    {
      this.portfolioSpinner.setEnabled(false);
      // With no holdings the per-user default is reset to -1, so a stale id is not reused later.
      // The key is the quote service user plus "|DEFAULT_PORTFOLIO".
      PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1);
    }
    else
    {
      this.portfolioSpinner.setEnabled(true);
      // The adapter is rebuilt on each resume, so the spinner shows the current holdings list with
      // names from toNameArray.
      this.portfolioAdapter = new QuoteAdapter(this, R.layout.portfolio_item, toNameArray(holdings), holdings);
      this.portfolioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.portfolioSpinner.setAdapter(this.portfolioAdapter);
      int storedId = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1);
      // position of the stored default portfolio, -1 when it is not in the list
      int selection = -1;
      int index = 0;
      // Linear search for the stored id. For example, stored id 42 with holding ids [10, 42, 7]
      // gives selection 1; if no id matches, the spinner keeps its default position.
      for (HoldingSet holding : holdings)
      {
        if (storedId == holding.getId())
        {
          selection = index;
          break;
        }
        index++;
      }
      if (selection != -1) {
        this.portfolioSpinner.setSelection(selection);
      }
    }
    int homePage = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, "DEFAULT_HOME_PAGE", 0);
    if (this.homePageSpinner != null) {
      this.homePageSpinner.setSelection(homePage);
    }
    // Only LOGIN_SAVED and LOGIN_NOT_SAVED change the check mark; any other stored value leaves it
    // as it is.
    int rememberLogin = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.REMEMBER_LOGIN, PreferenceKeys.LOGIN_NOT_SAVED);
    if (rememberLogin == PreferenceKeys.LOGIN_SAVED) {
      if (this.rememberLoginCheck != null) {
        this.rememberLoginCheck.setChecked(true);
      }
    } else if ((rememberLogin == PreferenceKeys.LOGIN_NOT_SAVED) && 
      (this.rememberLoginCheck != null)) {
      this.rememberLoginCheck.setChecked(false);
    }
    if (this.tabHost != null) {
      // Each resume opens the main tab.
      this.tabHost.setCurrentTabByTag("main_setting");
    }
  }
  
  @Override
  public void onStart()
  {
    // The layout is inflated again on every start, before the base class start runs.
    setContentView(R.layout.trade_inside_settings);
    
    this.savedValue = RequestIdProvider.getInstance().getCurrent();
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    try
    {
      // Any exception during the release is ignored, so super.onStop is always reached.
      ViewUtils.release(findViewById(R.id.tab_host));
    }
    catch (Exception e) {}
    System.gc();
    
    super.onStop();
  }
  
  @Override
  public void onPause()
  {
    // Puts back the request id that was current when this screen started.
    RequestIdProvider.getInstance().setCurrent(this.savedValue);
    super.onPause();
  }
  
  @Override
  public final void closePage()
  {
    ActivityRegistry.getInstance().unregister(Short.valueOf((short)107));
    finish();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  protected final void setupViews()
  {
    this.tabHost = ((TabHost)findViewById(R.id.tab_host));
    this.tabHost.setup();
    // Tabs are only added while the widget has no children, so a second call on the same TabHost
    // does not duplicate them.
    if ((this.tabHost != null) && (this.tabHost.getTabWidget().getChildCount() == 0))
    {
      Object tabSpec = this.tabHost.newTabSpec("main_setting");
      ((TabHost.TabSpec)tabSpec).setContent(R.id.main_tab);
      ((TabHost.TabSpec)tabSpec).setIndicator("Main");
      this.tabHost.addTab((TabHost.TabSpec)tabSpec);
      tabSpec = this.tabHost.newTabSpec("language_setting");
      ((TabHost.TabSpec)tabSpec).setContent(R.id.language_tab);
      ((TabHost.TabSpec)tabSpec).setIndicator("Language Setting");
      this.tabHost.addTab((TabHost.TabSpec)tabSpec);
      // Tab indicators are made non-focusable.
      for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++)
      {
        this.tabHost.getTabWidget().getChildAt(i).setFocusable(false);
        this.tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(false);
      }
      this.tabHost.setOnTabChangedListener(this);
    }
    this.portfolioSpinner = ((Spinner)findViewById(R.id.portfolio_spinner));
    this.portfolioSpinner.setOnItemSelectedListener(this);
    this.homePageSpinner = ((Spinner)findViewById(R.id.home_page_spinner));
    this.homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
    this.homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.homePageSpinner.setAdapter(this.homePageAdapter);
    this.homePageSpinner.setOnItemSelectedListener(this);
    this.rememberLoginCheck = ((CheckedTextView)findViewById(R.id.remember_login));
    this.rememberLoginCheck.setOnClickListener(this);
    this.hkRadio = ((RadioButton)findViewById(R.id.hk_color));
    this.hkRadio.setOnClickListener(this);
    this.cnRadio = ((RadioButton)findViewById(R.id.cn_color));
    this.cnRadio.setOnClickListener(this);
    // The stored market colour sets the radio buttons and also the shared ColorScheme and
    // AppConfig statics. HK makes rises green and falls red with base path /GSGHK, and CN swaps
    // the colours and uses /GSGCN. Any other value leaves both the radios and the statics
    // unchanged.
    int marketColor = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.MARKET_COLOR, PreferenceKeys.MARKET_COLOR_HK);
    if (marketColor == PreferenceKeys.MARKET_COLOR_HK)
    {
      this.hkRadio.setChecked(true);
      this.cnRadio.setChecked(false);
      ColorScheme.positiveColor = "#00FF00";
      ColorScheme.negativeColor = "#FF0000";
      AppConfig.basePath = "/GSGHK";
    }
    else if (marketColor == PreferenceKeys.MARKET_COLOR_CN)
    {
      this.hkRadio.setChecked(false);
      this.cnRadio.setChecked(true);
      ColorScheme.positiveColor = "#FF0000";
      ColorScheme.negativeColor = "#00FF00";
      AppConfig.basePath = "/GSGCN";
    }
    this.languageButton = ((Button)findViewById(R.id.language_button));
    this.languageButton.setOnClickListener(this);
    this.logoutButton = ((Button)findViewById(R.id.logout_button));
    this.logoutButton.setOnClickListener(this);
    this.languageList = ((LanguageTypeListView)findViewById(R.id.language_list));
    this.languageList.setOnItemClickListener(this);
    // The stored language index is used without a locale-based default, so an unset key gives 0
    // here even when onResume checks item 1 or 2.
    this.languageIndex = ((short)PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0));
  }
  
  @Override
  protected final void loadData()
  {
    // The intent must carry a ParentTab under "parent_tab"; loadData, refreshData and the back
    // handling all use it.
    this.parentTab = ((ParentTab)getIntent().getSerializableExtra("parent_tab"));
    
    this.parentTab.getTeletextView().setVisibility(View.GONE);
    if (!Session.getPermissions().contains("MT_TELETEXT")) {
      this.parentTab.getTeletextView().setVisibility(View.GONE);
    }
  }
  
  @Override
  protected final void refreshData()
  {
    // The parent's toolbar view is released and rebuilt with button set 24; this activity is
    // passed as the click listener.
    View toolbarView = this.parentTab.getToolbarView();
    ViewUtils.release(toolbarView);
    System.gc();
    
    View buttonBar = ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarView, (short)24, this);
    
    // In the built bar, id 100 is the title and id 102 is the back button; onClick tests for 102
    // to recognise the back button.
    this.titleView = ((TextView)buttonBar.findViewById(100));
    this.backButton = ((Button)buttonBar.findViewById(102));
  }
  
  /**
   * Returns holding names in list order, so position i in the spinner is holdings.get(i).
   */
  private static String[] toNameArray(ArrayList<HoldingSet> holdings)
  {
    String[] names = new String[holdings.size()];
    int index = 0;
    for (HoldingSet holding : holdings)
    {
      names[index] = holding.getName();
      index++;
    }
    return names;
  }
  
  /**
   * Sets every label again from resources after a language change, so the texts follow the newly
   * applied language.
   */
  @Override
  protected final void onLanguageApplied()
  {
    if (this.backButton != null) {
      this.backButton.setText(getText(R.string.back));
    }
    if (this.titleView != null) {
      // The title follows whichever tab is current, matched case-insensitively; any other tab
      // leaves it unchanged.
      if ("main_setting".equalsIgnoreCase(this.tabHost.getCurrentTabTag())) {
        this.titleView.setText(getText(R.string.main_setting));
      } else if ("language_setting".equalsIgnoreCase(this.tabHost.getCurrentTabTag())) {
        this.titleView.setText(getText(R.string.language_setting));
      }
    }
    ((TextView)findViewById(R.id.portfolio_label)).setText(getText(R.string.portfolio_label));
    
    ((TextView)findViewById(R.id.home_page_label)).setText(getText(R.string.home_page_label));
    if (this.rememberLoginCheck != null) {
      this.rememberLoginCheck.setText(getText(R.string.remember_login_id));
    }
    if (this.hkRadio != null) {
      this.hkRadio.setText(getText(R.string.hk_color));
    }
    if (this.cnRadio != null) {
      this.cnRadio.setText(getText(R.string.cn_color));
    }
    if (this.languageButton != null) {
      this.languageButton.setText(getText(R.string.language_setting));
    }
    if (this.languageList != null)
    {
      this.languageList.refreshItems(this);
      // refreshItems rebuilds the list, so the chosen item is checked again from languageIndex.
      this.languageList.setItemChecked(this.languageIndex, true);
    }
    // Asks the parent's tab activity to rebuild its views so the tab bar picks up the new
    // language.
    if ((this.parentTab != null) && (this.parentTab.getTabBar() != null)) {
      this.parentTab.getTabActivity().setupViews();
    }
    // A new adapter is created so the home page entries are read again in the new language.
    // Setting it resets the selection, so the stored page is selected again below.
    this.homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
    this.homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.homePageSpinner.setAdapter(this.homePageAdapter);
    int homePage = PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, "DEFAULT_HOME_PAGE", 0);
    if (this.homePageSpinner != null) {
      this.homePageSpinner.setSelection(homePage);
    }
    if (this.logoutButton != null) {
      this.logoutButton.setText(R.string.logout);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == 102)
    {
      if ("main_setting".equalsIgnoreCase(this.tabHost.getCurrentTabTag()))
      {
        // On the main tab, back clicks the parent tab bar button only when FlagChecker reports an
        // own tab button for 8. ownTabButtonPosition is 1-based, so position 3 clicks child 2.
        if (FlagChecker.hasOwnTabButton((short)8))
        {
          this.parentTab.getTabBar().getChildAt(FlagChecker.ownTabButtonPosition - 1).performClick();
          return;
        }
      }
      else if ("language_setting".equalsIgnoreCase(this.tabHost.getCurrentTabTag()))
      {
        this.tabHost.setCurrentTabByTag("main_setting");
      }
      else if ("account_setting".equals(this.tabHost.getCurrentTabTag()))
      {
        this.tabHost.setCurrentTabByTag("main_setting");
        return;
      }
    }
    else if (view == this.rememberLoginCheck)
    {
      // The check mark is flipped in code on each click, then the new state is saved.
      if (this.rememberLoginCheck.isChecked()) {
        this.rememberLoginCheck.setChecked(false);
      } else {
        this.rememberLoginCheck.setChecked(true);
      }
      if (this.rememberLoginCheck.isChecked())
      {
        PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.REMEMBER_LOGIN, PreferenceKeys.LOGIN_SAVED);
        
        // The user name is stored only if the connection was up at the last resume; otherwise an
        // empty name is saved.
        String userName = this.loginIdEnabled ? UserSession.getInstance().getUserName() : "";
        PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, "accountName_MH_CWSI_", userName);
      }
      else
      {
        PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.REMEMBER_LOGIN, PreferenceKeys.LOGIN_NOT_SAVED);
        
        PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, "accountName_MH_CWSI_", "");
      }
    }
    else if (view == this.hkRadio)
    {
      // Same values as the HK branch in setupViews, then saved so the next setupViews restores
      // them.
      ColorScheme.positiveColor = "#00FF00";
      ColorScheme.negativeColor = "#FF0000";
      AppConfig.basePath = "/GSGHK";
      PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.MARKET_COLOR, PreferenceKeys.MARKET_COLOR_HK);
    }
    else if (view == this.cnRadio)
    {
      // Same values as the CN branch in setupViews.
      ColorScheme.positiveColor = "#FF0000";
      ColorScheme.negativeColor = "#00FF00";
      AppConfig.basePath = "/GSGCN";
      PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.MARKET_COLOR, PreferenceKeys.MARKET_COLOR_CN);
    }
    else if (view == this.languageButton)
    {
      if (this.tabHost != null) {
        this.tabHost.setCurrentTabByTag("language_setting");
      }
    }
    else if (view.equals(this.logoutButton))
    {
      // Logout order: set the IS_LOGOUT flag, send the request, clear the watchlist, then reset
      // teletext. Each disconnect error is ignored, so screen 3 always opens at the end.
      ContextRegistry.getInstance().put("IS_LOGOUT", Byte.valueOf((byte)1));
      MiddlewareSender.getInstance().sendLogoutRequest();
      WatchlistRegistry.getInstance().clear();
      TeletextClient.getInstance().reset();
      try
      {
        ConnectionManager.getInstance().disconnect();
      }
      catch (Exception e) {}
      try
      {
        TeletextConnection.getInstance().stop();
        TeletextConnection.getInstance().close();
      }
      catch (Exception e) {}
      ActivityRegistry.getInstance().openScreen(this, (short)3);
    }
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // For the portfolio spinner, the holding id is taken from the Integer tag on the row's
    // item_text view. A row with no tag stores nothing.
    if (parent == this.portfolioSpinner)
    {
      TextView itemText = (TextView)view.findViewById(R.id.item_text);
      if (itemText.getTag() != null) {
        PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", ((Integer)itemText.getTag()).intValue());
      }
    }
    else if (parent == this.homePageSpinner)
    {
      // The home page index is stored as the spinner position; onResume and onLanguageApplied
      // select it again from the same key.
      PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, "DEFAULT_HOME_PAGE", position);
    }
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The language is applied first, then labels are refreshed, then teletext and the watchlist
    // are switched.
    this.languageIndex = ((short)position);
    
    super.applyLanguage(position);
    onLanguageApplied();
    if (Session.getPermissions().contains("MT_TELETEXT"))
    {
      this.languageCode = 1;
      // Teletext code is position + 1 for positions 0 to 3, and 1 for any other position. For
      // example, position 2 gives code 3.
      switch (position)
      {
      case 0: 
        this.languageCode = 1;
        break;
      case 1: 
        this.languageCode = 2;
        break;
      case 2: 
        this.languageCode = 3;
        break;
      case 3: 
        this.languageCode = 4;
        break;
      default: 
        this.languageCode = 1;
      }
      ContextRegistry.getInstance().put("LANGUAGE", Byte.valueOf(this.languageCode));
      
      TeletextClient.getInstance().reset();
      TeletextClient.getInstance().setLanguage(this.languageCode);
    }
    WatchlistRegistry.getInstance().clear();
    // The watchlist is emptied and reloaded with the price type for the same position, so quotes
    // follow the chosen language.
    WatchlistRegistry.getInstance().update(PriceTypeUtil.forIndex((short)position));
    
    // The position must be a valid index into PriceTypeUtil.languages.
    String quoteLanguage = PriceTypeUtil.languages.get(position);
    PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.QUOTE_LANGUAGE, quoteLanguage);
  }
  
  @Override
  public void onTabChanged(String tabId)
  {
    // titleView is set by refreshData; a tab change before that fails with a null reference. Tab
    // ids other than the three listed leave the title unchanged.
    if ("main_setting".equalsIgnoreCase(tabId)) {
      this.titleView.setText(getText(R.string.main_setting));
    } else if ("language_setting".equalsIgnoreCase(tabId)) {
      this.titleView.setText(getText(R.string.language_setting));
    } else if ("account_setting".equalsIgnoreCase(tabId)) {
      this.titleView.setText(getText(R.string.account_setting));
    }
  }
}
