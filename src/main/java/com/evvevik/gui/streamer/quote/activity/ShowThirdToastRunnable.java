/*
 * Shows a long toast with the thirdToastText string. The context comes from TAB_ACTIVITY_CONTEXT
 * in the registry, and the text comes from the quote page's resources.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ShowThirdToastRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  
  ShowThirdToastRunnable(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
    // Concatenating with an empty string turns the CharSequence from getText into a plain String.
    Toast.makeText(context, "" + this.activity.getText(R.string.thirdToastText), Toast.LENGTH_LONG).show();
  }
}
