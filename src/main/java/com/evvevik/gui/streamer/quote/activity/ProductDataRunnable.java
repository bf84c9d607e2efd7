/*
 * Stores a newly received news summary on the quote page, then redraws the summary views from that
 * stored field.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.data.feed.model.NewsSummary;

final class ProductDataRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final NewsSummary data;

  ProductDataRunnable(StreamingQuotePageActivity activity, NewsSummary data)
  {
    this.activity = activity;
    this.data = data;
  }

  @Override
  public final void run()
  {
    // The field must be set first, because refreshNewsSummary is passed only the page and not the
    // data.
    this.activity.newsSummary = this.data;
    StreamingQuotePageActivity.refreshNewsSummary(this.activity);
  }
}
