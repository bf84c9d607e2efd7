/*
 * Runnable posted by startLoading that shows a loading dialog with OrderStatus.cancelListener and
 * stores it in the shared OrderStatus field. It does nothing while a dialog is already stored, and
 * a failure leaves the field null.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class ShowLoadingTask
  implements Runnable
{
  final PositionListTab page;

  ShowLoadingTask(PositionListTab page)
  {
    this.page = page;
  }

  @Override
  public final void run()
  {
    if (OrderStatus.progressDialog == null)
      try
      {
        OrderStatus.progressDialog = ConnectionUtil.showProgress(this.page.activity, this.page.activity.getText(R.string.loadingMessage).toString(), OrderStatus.cancelListener);
      }
      catch (Exception e)
      {
      }
  }
}
