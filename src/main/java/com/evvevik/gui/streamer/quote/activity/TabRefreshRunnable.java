/*
 * Dispatches a stream update to the quote page according to the update's type and the currently
 * selected tab, whose tag is compared case-insensitively.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.data.feed.model.StreamUpdate;

final class TabRefreshRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final StreamUpdate update;
  
  TabRefreshRunnable(StreamingQuotePageActivity activity, StreamUpdate update)
  {
    this.activity = activity;
    this.update = update;
  }
  
  @Override
  public final void run()
  {
    // Type 33 updates the quote text only on the basic_quote tab, or the transaction log on the
    // transaction_log tab when the update is not filtered, and any other tab ignores it. Type 43
    // updates the quote text on every tab, passing false instead of true. Any other type does
    // nothing.
    if (33 == this.update.getType())
    {
      if ("basic_quote".equalsIgnoreCase(this.activity.quoteTabHost.getCurrentTabTag()))
      {
        StreamingQuotePageActivity.updateQuoteText(this.activity, this.update, true);
        return;
      }
      if (("transaction_log".equalsIgnoreCase(this.activity.quoteTabHost.getCurrentTabTag())) && (!this.update.isFiltered())) {
        StreamingQuotePageActivity.updateTransactionLog(this.activity, this.update);
      }
    }
    else if (43 == this.update.getType())
    {
      StreamingQuotePageActivity.updateQuoteText(this.activity, this.update, false);
    }
  }
}
