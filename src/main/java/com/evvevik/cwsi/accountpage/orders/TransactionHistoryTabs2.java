/*
 * Hosts two tabs, a transaction history list and an account detail view, inside one inflated
 * TabHost. Both child tabs receive this object as their TextListener, and onText switches tabs by
 * tag. The history tag re-registers the history listeners first, and the detail tag first loads
 * the record and stock name stored in ContextRegistry into the detail tab. refreshAll and release
 * forward to the child tabs.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.common.ContextRegistry;

public final class TransactionHistoryTabs2
  implements TabHost.TabContentFactory, TextListener
{
  private TabHost tabHost = null;
  private Activity activity = null;
  private LayoutInflater inflater = null;
  private View rootView = null;
  /**
   * Never reassigned here, so the history tab is built with -1.
   */
  private byte accountIndex = -1;
  private AccountSummaryTab detailTab = null;
  private TransactionHistoryTab historyTab = null;

  public TransactionHistoryTabs2(Activity activity)
  {
    this.activity = activity;
    initTabs();
  }

  /**
   * Reapplies the detail labels and passes the language value on to the history tab's text update.
   */
  public final void setSortOrder(short language)
  {
    this.detailTab.applyLabels();
    this.historyTab.updateTexts(language);
  }

  private void initTabs()
  {
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    this.rootView = this.inflater.inflate(R.layout.order_tabs, null);
    if (this.tabHost == null)
      this.tabHost = ((TabHost)this.rootView.findViewById(R.id.order_tab_host));
    // setup() must be called before addTab when the TabHost is not hosted by a TabActivity.
    this.tabHost.setup();
    this.historyTab = new TransactionHistoryTab(this.activity, this.accountIndex, this);
    this.tabHost.addTab(this.tabHost.newTabSpec("TRANSACTION_HISTORY").setIndicator("TRANSACTION_HISTORY").setContent(this.historyTab));
    this.detailTab = new AccountSummaryTab(this.activity, this);
    this.tabHost.addTab(this.tabHost.newTabSpec("TRANSACTION_HISTORY_DETAIL").setIndicator("TRANSACTION_HISTORY_DETAIL").setContent(this.detailTab));
    // Hide the tab indicators; switching is done programmatically
    for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++)
      this.tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
  }

  @Override
  public final View createTabContent(String tag)
  {
    return this.rootView;
  }

  /**
   * Runs the history tab's detail request before unregistering and clearing it, then empties the
   * detail fields.
   */
  public final void refreshAll()
  {
    this.historyTab.requestDetails();
    this.historyTab.unregisterListeners();
    this.historyTab.clearCaches();
    this.historyTab.resetView();
    this.detailTab.clearFields();
  }

  @Override
  public final void onText(String tag)
  {
    if ("TRANSACTION_HISTORY".equals(tag))
    {
      this.historyTab.registerListeners();
    }
    else if ("TRANSACTION_HISTORY_DETAIL".equals(tag))
    {
      // Both values are read from ContextRegistry and the record is cast to OrderDetailReply, so
      // an object of another type stored there throws ClassCastException.
      Object record = ContextRegistry.getInstance().get("TRANSACTION_HISTORY_RECORD");
      String stockName = (String)ContextRegistry.getInstance().get("TRANSACTION_HISTORY_STOCK_NAME");
      this.detailTab.setTitle(stockName);
      this.detailTab.setRecord((OrderDetailReply)record);
      this.detailTab.refresh();
    }
    this.tabHost.setCurrentTabByTag(tag);
  }

  public final void release()
  {
    this.historyTab.applySelectedSort();
  }
}
