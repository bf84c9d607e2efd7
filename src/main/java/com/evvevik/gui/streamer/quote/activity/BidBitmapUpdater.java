package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;

final class BidBitmapUpdater
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final Object value;

  BidBitmapUpdater(StreamingQuotePageActivity paramStreamingQuotePageActivity, Object paramObject)
  {
    this.activity = paramStreamingQuotePageActivity;
    this.value = paramObject;
  }

  @Override
  public final void run()
  {
    // The cast is unchecked: a value that is not a BitmapDrawable throws ClassCastException when
    // this runs, not when it is built.
    BitmapDrawable localBitmapDrawable = (BitmapDrawable)this.value;
    StreamingQuotePageActivity localStreamingQuotePageActivity = this.activity;
    StreamingQuotePageActivity.applyDrawable(localBitmapDrawable, this.activity.stockIconView);
  }
}
