/*
 * Runnable that closes the activity's progressDialog only when it exists and is showing, so
 * posting it with no dialog, or twice, does nothing.
 */
package com.evvevik.gui.streamer.watchlist.activity;

final class DismissDialogTask implements Runnable
{
	final StreamingWatchlistPageActivity activity;
	
	DismissDialogTask(final StreamingWatchlistPageActivity pActivity)
	{
		activity = pActivity;
	}
	
	public final void run()
	{
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}
}
