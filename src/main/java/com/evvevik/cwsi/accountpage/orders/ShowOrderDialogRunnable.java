package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.dialog.ConfirmDialog;
import com.evvevik.cwsi.accountpage.listener.DialogListener;

/**
 * Runnable class that shows a confirm dialog for the given listener
 */
final class ShowOrderDialogRunnable implements Runnable
{
  final OrderPanel tab;
  private final DialogListener detail;
  
  ShowOrderDialogRunnable(OrderPanel tab, DialogListener detail)
  {
    this.tab = tab;
    this.detail = detail;
  }

  @Override
  public final void run()
  {
    // Builds a new ConfirmDialog on every run. It must run on the activity's UI thread so that
    // show() works there.
    new ConfirmDialog(tab.activity, detail).show();
  }
}
