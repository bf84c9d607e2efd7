package com.evvevik.mtrader.gui.streamer.activity;

/**
 * Wraps updateActivity so that it can be posted as a Runnable.
 */
final class ActivityUpdateRunnable implements Runnable
{
	final MainTabActivity activity;

	ActivityUpdateRunnable(final MainTabActivity activity) { this.activity = activity; }

	@Override
	public final void run()
	{
		activity.updateActivity();
	}
}
