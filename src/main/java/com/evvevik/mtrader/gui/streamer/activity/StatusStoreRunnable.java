/*
 * Posted with a StatusUpdate to record its previous close in the activity's previousCloseMap,
 * keyed by the update's id.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.data.feed.model.StatusUpdate;

final class StatusStoreRunnable implements Runnable
{
	final MainTabActivity activity;
	private final StatusUpdate statusUpdate;

	StatusStoreRunnable(final MainTabActivity activity, final StatusUpdate statusUpdate)
	{
		this.activity = activity;
		this.statusUpdate = statusUpdate;
	}

	@Override
	public final void run()
	{
		// Only the three index ids hsiId, hsifId and hsceiId are stored; updates for every other
		// id are ignored.
		if (this.statusUpdate.getId() == MainTabActivity.hsiId || this.statusUpdate.getId() == MainTabActivity.hsifId || this.statusUpdate.getId() == MainTabActivity.hsceiId)
			activity.previousCloseMap.put(this.statusUpdate.getId(), statusUpdate.getPreviousClose());
	}
}
