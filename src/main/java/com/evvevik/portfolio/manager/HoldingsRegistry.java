package com.evvevik.portfolio.manager;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's watchlists as last loaded from the portfolio service, and the callbacks, under byte
 * ids, to tell when a refresh has loaded them again.
 */
public final class HoldingsRegistry implements PortfolioListener {

	private static HoldingsRegistry instance = null;

	private volatile ArrayList<HoldingSet> holdings = null;

	private final ConcurrentHashMap<Byte, PortfolioCallback> callbacks = new ConcurrentHashMap<Byte, PortfolioCallback>();

	public static synchronized HoldingsRegistry getInstance() {
		if (instance == null) {
			instance = new HoldingsRegistry();
		}
		return instance;
	}

	/** Null until loaded. */
	public final ArrayList<HoldingSet> getHoldings() {
		return holdings;
	}

	public final void setHoldingSets(ArrayList<HoldingSet> holdings) {
		this.holdings = holdings;
	}

	public final void register(byte id, PortfolioCallback callback) {
		callbacks.put(Byte.valueOf(id), callback);
	}

	public final void unregister(byte id) {
		callbacks.remove(Byte.valueOf(id));
	}

	/** Reloads the watchlists, then calls every registered callback. */
	public final void refresh() {
		PortfolioRequests.loadWatchlists(this);
	}

	@Override
	public final void onListFetched(ArrayList<HoldingSet> watchlists) {
		setHoldingSets(watchlists);
		for (PortfolioCallback callback : callbacks.values()) {
			callback.onHoldingsRefreshed();
		}
	}

	@Override
	public final void onWatchlistFetched(HoldingSet watchlist) {
	}

	@Override
	public final void onResultSaved(HoldingSet watchlist) {
	}

	@Override
	public final void onWatchlistSaved(HoldingSet watchlist) {
	}

	@Override
	public final void onCountFetched(int result) {
	}
}
