/*
 * Posts a given watchlist list to a Handler as a what-0 message, so the Handler's own thread gets
 * it; run loads nothing itself.
 */
package com.evvevik.gui.streamer.watchlist.loader;

import android.os.Handler;

import com.evvevik.portfolio.HoldingSet;

import java.util.ArrayList;

/**
 * Hands the watchlists the portfolio service returned to the page's fetcher.
 */
public final class WatchlistsLoader implements Runnable {

	private final ArrayList<HoldingSet> watchlists;

	private final Handler fetcher;

	public WatchlistsLoader(ArrayList<HoldingSet> watchlists, Handler fetcher) {
		this.watchlists = watchlists;
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		// obtainMessage binds the message to fetcher, which receives the list as obj.
		fetcher.sendMessage(fetcher.obtainMessage(0, watchlists));
	}
}
