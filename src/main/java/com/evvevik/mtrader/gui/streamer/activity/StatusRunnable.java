package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.data.feed.model.PriceData;

final class StatusRunnable implements Runnable
{
	final MainTabActivity activity;
	private final PriceData orderItem;

	StatusRunnable(final MainTabActivity activity, final PriceData orderItem)
	{
		this.activity = activity;
		this.orderItem = orderItem;
	}

	@Override
	public final void run()
	{
		// Only updates for the three header ids reach the header; all other ids are ignored.
		if (this.orderItem.getId() == MainTabActivity.hsiId || this.orderItem.getId() == MainTabActivity.hsifId || this.orderItem.getId() == MainTabActivity.hsceiId)
			activity.updateHeaderQuote(this.orderItem);
	}
}
