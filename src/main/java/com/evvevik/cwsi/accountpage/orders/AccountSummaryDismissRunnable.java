package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

/**
 * Runnable class that dismisses the shared progress dialog, if one is showing
 */
final class AccountSummaryDismissRunnable implements Runnable
{
  final AccountSummaryTab tab;

  AccountSummaryDismissRunnable(AccountSummaryTab tab)
  {
    this.tab = tab;
  }

  @Override
  public final void run()
  {
    // The null check and the reset together make repeated runs harmless. Clearing the field also
    // lets a later click show a new dialog.
    if (OrderStatus.progressDialog != null)
    {
      ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
      OrderStatus.progressDialog = null;
    }
  }
}
