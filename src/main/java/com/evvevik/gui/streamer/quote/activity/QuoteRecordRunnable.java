/*
 * Routes a price record to the watched stock or to its underlying by comparing stock codes, then
 * refreshes the matching price views.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.data.feed.model.PriceInfo;

final class QuoteRecordRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final PriceInfo record;

  QuoteRecordRunnable(StreamingQuotePageActivity activity, PriceInfo record)
  {
    this.activity = activity;
    this.record = record;
  }

  @Override
  public final void run()
  {
    // A null record is ignored. stockId is tested first, so when stockId and underlyingId hold the
    // same code, only the main price fields update.
    if (this.record != null) {
      if (this.activity.stockId == this.record.getStockCode())
      {
        this.activity.priceInfo = this.record;
        StreamingQuotePageActivity.refreshPriceInfo(this.activity);
        StreamingQuotePageActivity.updateQuoteViews(this.activity, false, false, false, true);
      }
      else if (this.activity.underlyingId == this.record.getStockCode())
      {
        // A record for the underlying refreshes only the previous-price view, not the quote views.
        this.activity.previousPriceInfo = this.record;
        StreamingQuotePageActivity.refreshPreviousPrice(this.activity);
      }
    }
  }
}
