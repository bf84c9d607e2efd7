/*
 * Hosts the order status, order detail and modify order screens in one TabHost whose tab strip is
 * hidden, and switches between them through its own onText. Each child screen receives this object
 * as its TextListener, so a button in one screen routes back here to change screens. Every switch
 * first drops the live registrations and clears all three screens, then starts loading only for
 * the chosen one.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ContextRegistry;

/**
 * Tab container holding the order status, order detail and modify order tabs.
 */
public final class AccountTabs implements TabHost.TabContentFactory, TextListener
{
  private TabHost tabHost = null; // tabs
  private Activity activity = null; // parent context
  private LayoutInflater inflater = null; // used to inflate the layout
  private View view = null; // current view
  /**
   * Both filters stay at -1 and are only passed to the child constructors in buildTabs.
   */
  private byte statusFilter = -1;
  private byte detailFilter = -1;
  private ParentTab styles = null;

  private OrderDetailTab detailTab = null; // displays details from the orders in the order book
  private OrderListTab2 statusTab = null; // displays orders in the order book
  private OrderPanel modifyTab = null; // used to modify orders
  
  public AccountTabs(Activity activity, ParentTab styles)
  {
    this.activity = activity;
    this.styles = styles;
    buildTabs();
  }
  
  /**
   * Passes the language code to the status and modify screens so they relabel themselves; the
   * detail screen reloads its captions from resources.
   */
  public final void applyFilter(short language)
  {
    detailTab.applyLabels();
    statusTab.setLanguage(language);
    modifyTab.updateLabels(language);
  }
  
  private void buildTabs()
  {
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.order_tabs, null);

    if (tabHost == null)
    {
      tabHost = (TabHost) view.findViewById(R.id.order_tab_host);
    }
    
    // Required before addTab when the TabHost is taken from an inflated layout with findViewById.
    tabHost.setup();
    
    // Order Status
    {
      // Tabs are added in the order status, detail, modify, even though the modify panel is built
      // before the detail tab. The tag strings are the same names that onText compares against.
      statusTab = new OrderListTab2(activity, statusFilter, this);
      tabHost.addTab(tabHost.newTabSpec("ORDER_STATUS").setIndicator("ORDER_STATUS").setContent(statusTab));
    }
    
    // Modify Order
    {
      modifyTab = new OrderPanel(activity, styles, this, detailFilter);
      modifyTab.setReady();
    }
    
    // Order Transaction Details Tab
    {
      detailTab = new OrderDetailTab(activity, this);
      tabHost.addTab(tabHost.newTabSpec("ORDER_DETAIL").setIndicator("ORDER_DETAIL").setContent(detailTab));
    }
    
    tabHost.addTab(tabHost.newTabSpec("MODIFY_ORDER").setIndicator("MODIFY_ORDER").setContent(modifyTab));
    
    // Hide the tab indicators; tabs are switched in code
    for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++)
    {
      // Zero height hides each indicator, so screens change only through onText.
      tabHost.getTabWidget().getChildAt(index).getLayoutParams().height = 0;
    }
  }
  
  @Override
  public final View createTabContent(String tag)
  {
    return view; 
  }
  
  public final void refreshAll()
  {
    // Registrations are dropped before anything is cleared; onText then restarts only the one the
    // chosen screen needs.
    statusTab.unregister();
    modifyTab.unsubscribe();

    detailTab.clearFields();
    statusTab.clearCaches();
    statusTab.clearTable();
    modifyTab.clearFields();
  }
  
  @Override
  public final void onText(String text)
  {
    // A text that matches none of the three tags still clears every screen and loads nothing.
    refreshAll();
    
    if ("MODIFY_ORDER".equals(text))
    {
      modifyTab.subscribe();
      modifyTab.loadOrderData();
      modifyTab.refreshOrderBook();
      modifyTab.requestQuotes();
    }
    else if ("ORDER_STATUS".equals(text))
    {
      statusTab.register();
      statusTab.refreshOrders();
    }
    else if ("ORDER_DETAIL".equals(text))
    {
      // The order and stock name are read from ContextRegistry under fixed keys, so whoever opens
      // this screen must store them first. A stored order of another type fails the OrderReply
      // cast.
      Object record = ContextRegistry.getInstance().get("ORDER_BOOK_ORDER");
      String stockName = (String) ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME");
      
      detailTab.setTitle(stockName);
      detailTab.setRecord((OrderReply)record);
      detailTab.refresh();
    }
    
    // The switch comes last, after the chosen screen has started loading.
    tabHost.setCurrentTabByTag(text);
  }
}
