/*
 * Posted with a PriceData update to refresh the index quote display by handing the update to
 * MainTabActivity.updateIndexQuote.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.market.model.response.PriceData;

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
		// Updates whose stock code matches none of hsiId, hsifId and hsceiId are dropped here
		// without any effect.
		if (this.orderItem.getStockCode() == MainTabActivity.hsiId || this.orderItem.getStockCode() == MainTabActivity.hsifId || this.orderItem.getStockCode() == MainTabActivity.hsceiId)
			MainTabActivity.updateIndexQuote(activity, this.orderItem);
	}
}
