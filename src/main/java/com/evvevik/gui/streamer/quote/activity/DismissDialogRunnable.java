/*
 * Closes the page's shared static progress dialog if it is showing, then hands control to the
 * error object's handle method.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.gui.error.AppException;

final class DismissDialogRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  /**
   * Held as an Object but cast to AppException in run, so any other type throws ClassCastException
   * there.
   */
  private final Object callback;
  
  DismissDialogRunnable(StreamingQuotePageActivity activity, Object callback)
  {
    this.activity = activity;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    // Any exception from the dismiss step is ignored, so handle below still runs.
    try
    {
      if ((StreamingQuotePageActivity.progressDialog != null) && (StreamingQuotePageActivity.progressDialog.isShowing())) {
        StreamingQuotePageActivity.progressDialog.dismiss();
      }
    }
    catch (Exception e)
    {
    }
    ((AppException)this.callback).handle();
  }
}
