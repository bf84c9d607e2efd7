/*
 * Opens the disclaimer dialog on the context registered as TAB_ACTIVITY_CONTEXT and attaches a
 * listener that clears the page's disclaimerShown flag on dismissal. Without a registered context,
 * nothing is shown and the flag stays as it is.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class ShowDialogRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;

  ShowDialogRunnable(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
    if (context != null)
    {
      DisclaimerDialog dialog = new DisclaimerDialog(context);
      dialog.setOnDismissListener(new DialogDismissListener(this));
      dialog.show();
    }
  }
}
