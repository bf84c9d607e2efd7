/*
 * Simulates a tap on the quote page's search button, so its click listener runs as if the user had
 * pressed it.
 */
package com.evvevik.gui.streamer.quote.activity;

final class ButtonClickRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;

  ButtonClickRunnable(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.searchButton.performClick();
  }
}
