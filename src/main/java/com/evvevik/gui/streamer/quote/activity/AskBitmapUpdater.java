package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;

final class AskBitmapUpdater
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final Object value;

  AskBitmapUpdater(StreamingQuotePageActivity paramStreamingQuotePageActivity, Object paramObject)
  {
    this.activity = paramStreamingQuotePageActivity;
    this.value = paramObject;
  }

  @Override
  public final void run()
  {
    // Like the bid updater but targets flagView; a value that is not a BitmapDrawable fails with
    // ClassCastException only when run.
    BitmapDrawable localBitmapDrawable = (BitmapDrawable)this.value;
    StreamingQuotePageActivity localStreamingQuotePageActivity = this.activity;
    StreamingQuotePageActivity.applyDrawable(localBitmapDrawable, this.activity.flagView);
  }
}
