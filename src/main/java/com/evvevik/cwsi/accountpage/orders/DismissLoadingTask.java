/*
 * Runnable posted by stopLoading that closes the loading dialog held in the shared OrderStatus
 * field and sets the field back to null, so ShowLoadingTask can show a new one later; any
 * dismissal error is swallowed.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class DismissLoadingTask
  implements Runnable
{
  final PositionListTab page;

  DismissLoadingTask(PositionListTab page)
  {
    this.page = page;
  }

  @Override
  public final void run()
  {
    try
    {
      if (OrderStatus.progressDialog != null)
      {
        ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
        OrderStatus.progressDialog = null;
      }
    }
    catch (Exception e)
    {
    }
  }
}
