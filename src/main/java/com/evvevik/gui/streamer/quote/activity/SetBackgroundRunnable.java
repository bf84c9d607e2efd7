/*
 * Replaces the chart image's background with a new bitmap, scales it to fit the view and asks the
 * view to refresh its drawable state.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class SetBackgroundRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final BitmapDrawable drawable;
  
  SetBackgroundRunnable(StreamingQuotePageActivity activity, BitmapDrawable drawable)
  {
    this.activity = activity;
    this.drawable = drawable;
  }
  
  @Override
  public final void run()
  {
    // Clearing the old background's callback stops that drawable from invalidating the view.
    // getBackground must not return null here, or this line throws.
    this.activity.chartImage.getBackground().setCallback(null);
    this.activity.chartImage.setBackgroundDrawable(this.drawable);
    this.activity.chartImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.activity.chartImage.refreshDrawableState();
  }
}
