package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

/**
 * Runnable class that dismisses the shared progress dialog, if one is showing
 */
final class OrderDetailDismissRunnable implements Runnable
{
  final OrderDetailTab tab;

  OrderDetailDismissRunnable(OrderDetailTab tab)
  {
    this.tab = tab;
  }

  @Override
  public final void run()
  {
    if (OrderStatus.progressDialog != null)
    {
      ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
      OrderStatus.progressDialog = null;
    }
  }
}
