/*
 * Stores an order summary on the quote page and redraws the order summary section. It then
 * refreshes the quote and trade views with one flag set in each call.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.data.feed.model.OrderSummary;

final class SetInfoRunnable implements Runnable {
	final StreamingQuotePageActivity activity;
	private final OrderSummary info;

	SetInfoRunnable(StreamingQuotePageActivity activity, OrderSummary info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public final void run() {
		this.activity.orderSummary = this.info;
		StreamingQuotePageActivity.refreshOrderSummary(this.activity);
		StreamingQuotePageActivity.updateQuoteViews(this.activity, false, false, true, false);
		this.activity.updateTradeViews(false, true, false);
	}
}
