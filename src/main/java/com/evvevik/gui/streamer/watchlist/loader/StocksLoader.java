package com.evvevik.gui.streamer.watchlist.loader;

import android.os.Handler;

import com.evvevik.portfolio.HoldingSet;

/**
 * Hands the watchlist the portfolio service returned to the page's fetcher.
 */
public final class StocksLoader implements Runnable {

	private final HoldingSet watchlist;

	private final Handler fetcher;

	public StocksLoader(HoldingSet watchlist, Handler fetcher) {
		this.watchlist = watchlist;
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		fetcher.sendMessage(fetcher.obtainMessage(0, watchlist));
	}
}
