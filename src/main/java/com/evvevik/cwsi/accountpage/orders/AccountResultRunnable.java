package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.trade.reply.AccountSummaryData;

/**
 * Runnable class that passes a reply on to the tab's adapter
 */
final class AccountResultRunnable implements Runnable
{
  /**
   * The tab and reply are fixed when this runnable is built. The adapter field is read only when
   * it runs.
   */
  final AccountView tab;
  private final AccountSummaryData result;
  
  AccountResultRunnable(AccountView tab, AccountSummaryData result)
  {
    this.tab = tab;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // Hands over the whole reply, whatever its contents, to the tab's adapter.
    tab.adapter.setData(result);
  }
}
