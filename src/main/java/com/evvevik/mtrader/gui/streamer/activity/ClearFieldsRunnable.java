/*
 * Resets the header index quotes of MainTabActivity: it unsubscribes and resubscribes the
 * activity's quote widget in its language, then blanks the seven index value, change, volume and
 * percent views.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.market.exception.DataException;
import com.evvevik.data.request.MarketDataRequests;

final class ClearFieldsRunnable implements Runnable
{
	final MainTabActivity activity;

	ClearFieldsRunnable(final MainTabActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Resubscribe the header quotes, then clear the displayed values
		try
		{
			// init runs before each request, and every exception is swallowed, so a failed
			// unsubscribe or subscribe never stops the views below from being cleared.
			MarketDataRequests.init();
			MarketDataRequests.unsubscribeQuote(activity.quoteWidgetId, activity.language);
		}
		catch (DataException e) {}
		catch (Exception e2) {}

		try
		{
			MarketDataRequests.init();
			MarketDataRequests.subscribeQuote(activity.quoteWidgetId, activity.language);
		}
		catch (DataException e) {}
		catch (Exception e2) {}

		// Each view is null-checked, so a layout that lacks some of them is still cleared without
		// a NullPointerException.
		if (activity.hsiValueView != null)
			activity.hsiValueView.setText("");
		if (activity.hsiChangeView != null)
			activity.hsiChangeView.setText("");
		if (activity.hsiVolumeView != null)
			activity.hsiVolumeView.setText("");
		if (activity.hsifValueView != null)
			activity.hsifValueView.setText("");
		if (activity.hsifChangeView != null)
			activity.hsifChangeView.setText("");
		if (activity.hsceiValueView != null)
			activity.hsceiValueView.setText("");
		if (activity.hsceiPercentView != null)
			activity.hsceiPercentView.setText("");
	}
}
