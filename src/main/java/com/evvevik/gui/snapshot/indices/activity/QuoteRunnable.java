/*
 * Applies one streamed quote to the local index adapter on the handler's thread after
 * onQuoteUpdate posts it, then invalidates the local list so it redraws.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.market.data.Quote;

final class QuoteRunnable implements Runnable{

	final SnapshotIndicesPageActivity activity;
	private final Quote quote;
	
	QuoteRunnable(SnapshotIndicesPageActivity activity, Quote quote) {
		this.activity = activity;
		this.quote = quote;				
	}

	@Override
	public final void run() {
		activity.localIndexAdapter.updateQuote(this.quote);
		activity.localListView.invalidate();
	}
}
