package com.evvevik.gui.streamer.watchlist.fetcher;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.portfolio.HoldingSet;

/**
 * Shows the stocks of one watchlist (the message's obj) on the page, on the thread that created
 * it.
 */
public final class StocksFetcher extends Handler {

	private final StreamingWatchlistPageActivity activity;

	public StocksFetcher(StreamingWatchlistPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showStocks((HoldingSet) msg.obj);
	}
}
