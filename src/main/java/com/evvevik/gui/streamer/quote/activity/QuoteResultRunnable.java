/*
 * Applies a price snapshot to the quote page. It becomes the main snapshot when its code matches
 * stockId, or the underlying snapshot when it matches underlyingId, and any other code is ignored.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.market.model.response.PriceData;

final class QuoteResultRunnable
implements Runnable
{
	final StreamingQuotePageActivity activity;
	private final PriceData result;

	QuoteResultRunnable(StreamingQuotePageActivity activity, PriceData result)
	{
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run()
	{
		// Any exception, including one from a null result, is caught and ignored, and the steps
		// after the failing call are skipped.
		try
		{
			if (this.activity.stockId == this.result.getStockCode())
			{
				this.activity.quoteSnapshot = this.result;
				StreamingQuotePageActivity.refreshPriceInfo(this.activity);
				StreamingQuotePageActivity.updateQuoteViews(this.activity, true, false, false, false);
				// Only a main-stock snapshot refreshes the trade views, with just the first flag
				// set.
				this.activity.updateTradeViews(true, false, false);
				return;
			}
			if (this.activity.underlyingId == this.result.getStockCode())
			{
				this.activity.previousQuoteSnapshot = this.result;
				StreamingQuotePageActivity.refreshPreviousPrice(this.activity);
			}
			return;
		}
		catch (Exception e)
		{
		}
	}
}
