package com.evvevik.mtrader.gui.streamer.activity;

/**
 * Wraps showProgressDialog so that it can be posted as a Runnable.
 */
final class ActivityUpdateRunnable implements Runnable
{
	final MainTabActivity activity;

	ActivityUpdateRunnable(final MainTabActivity activity) { this.activity = activity; }

	@Override
	public final void run()
	{
		MainTabActivity.showProgressDialog(activity);
	}
}
