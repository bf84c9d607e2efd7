package com.evvevik.market.listener;

/**
 * Told by WatchlistRegistry each time the quote-service session is (re)established.
 */
public interface MarketDataListener {

	public abstract void onConnectionRestored();
}
