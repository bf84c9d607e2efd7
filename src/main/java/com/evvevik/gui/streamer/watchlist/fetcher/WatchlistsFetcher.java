package com.evvevik.gui.streamer.watchlist.fetcher;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.portfolio.HoldingSet;

import java.util.ArrayList;

/**
 * Shows the user's watchlists (the message's obj) on the page, on the thread that created it.
 */
public final class WatchlistsFetcher extends Handler {

	private final StreamingWatchlistPageActivity activity;

	public WatchlistsFetcher(StreamingWatchlistPageActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		activity.showWatchlists((ArrayList<HoldingSet>) msg.obj);
	}
}
