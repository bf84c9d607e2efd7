/*
 * Applies a bitmap, handed over as a plain Object, to the quote page's stockIconView through the
 * page's static applyDrawable helper.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;

final class BidBitmapUpdater
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final Object value;

  BidBitmapUpdater(StreamingQuotePageActivity activity, Object value)
  {
    this.activity = activity;
    this.value = value;
  }

  @Override
  public final void run()
  {
    // The value must be a BitmapDrawable, because any other type makes this cast throw
    // ClassCastException.
    BitmapDrawable drawable = (BitmapDrawable)this.value;
    StreamingQuotePageActivity page = this.activity;
    StreamingQuotePageActivity.applyDrawable(drawable, this.activity.stockIconView);
  }
}
