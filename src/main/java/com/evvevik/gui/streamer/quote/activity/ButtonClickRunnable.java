package com.evvevik.gui.streamer.quote.activity;

final class ButtonClickRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;

  ButtonClickRunnable(StreamingQuotePageActivity paramStreamingQuotePageActivity)
  {
    this.activity = paramStreamingQuotePageActivity;
  }

  @Override
  public final void run()
  {
    // Runs the search through the button's own click handler.
    this.activity.searchButton.performClick();
  }
}
