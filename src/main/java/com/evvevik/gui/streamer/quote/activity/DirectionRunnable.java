/*
 * Routes one depth update to the bid or the ask side of the quote page. It stores the data in that
 * side's field and then repopulates only that side's table.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.core.model.message.DepthData;

final class DirectionRunnable implements Runnable {
	final StreamingQuotePageActivity activity;
	private final DepthData item;

	DirectionRunnable(StreamingQuotePageActivity activity, DepthData item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		if (this.item.isBid()) {
			this.activity.bidSectorList = this.item;
			this.activity.populateBidTable();
			return;
		}
		this.activity.askSectorList = this.item;
		this.activity.populateAskTable();
	}
}
