/*
 * Clears the quote page's disclaimerShown flag when the disclaimer dialog opened by
 * ShowDialogRunnable is dismissed, and reaches the page through that runnable.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final ShowDialogRunnable owner;
  
  DialogDismissListener(ShowDialogRunnable owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    this.owner.activity.disclaimerShown.set(false);
  }
}
