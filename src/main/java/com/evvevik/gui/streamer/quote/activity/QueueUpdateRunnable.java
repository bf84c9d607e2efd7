/*
 * Applies a broker-queue update to the quote page. The queue is stored in the page field for its
 * side and published in ContextRegistry under the bid or ask key, and then that side's queue view
 * and the trade views refresh.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.util.common.ContextRegistry;

final class QueueUpdateRunnable implements Runnable {
	final StreamingQuotePageActivity activity;
	private final BookResponse queue;

	QueueUpdateRunnable(StreamingQuotePageActivity activity, BookResponse queue) {
		this.activity = activity;
		this.queue = queue;
	}

	@Override
	public final void run() {
		if (this.queue.isBid()) {
			this.activity.brokerQueue = this.queue;
			ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_BID_QUEUE", this.queue);
		} else {
			this.activity.sellBrokerQueue = this.queue;
			ContextRegistry.getInstance().put("CURRENT_WATCHING_STOCK_ASK_QUEUE", this.queue);
		}
		// isBid is checked again here, so refreshBrokerQueue redraws the same side that was stored
		// above.
		StreamingQuotePageActivity.refreshBrokerQueue(this.activity, this.queue.isBid());
		// Only the third flag is set, so the trade views refresh just their queue-related part.
		this.activity.updateTradeViews(false, false, true);
	}
}
