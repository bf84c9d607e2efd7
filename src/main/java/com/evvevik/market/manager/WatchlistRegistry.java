package com.evvevik.market.manager;

import com.evvevik.market.data.IndexSnapshotList;
import com.evvevik.market.data.SpreadTable;
import com.evvevik.market.listener.MarketDataListener;
import com.evvevik.network.task.QuoteListTask;
import com.evvevik.xml.handler.QuoteListHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The session with the snapshot quote service: connecting loads its reference lists (local
 * indices, watchlist symbols, spread tables) for the user of Session, and tells the listeners.
 */
public final class WatchlistRegistry {

	private static WatchlistRegistry instance = null;

	private final CopyOnWriteArrayList<MarketDataListener> listeners = new CopyOnWriteArrayList<MarketDataListener>();
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private volatile boolean connected = false;
	private IndexSnapshotList indexSnapshotList = null;
	private IndexSnapshotList watchlist = null;
	private HashMap<Byte, SpreadTable> spreadTables = null;

	public static synchronized WatchlistRegistry getInstance() {
		if (instance == null) {
			instance = new WatchlistRegistry();
		}
		return instance;
	}

	public final boolean isConnected() {
		return connected;
	}

	/** Loads the lists in the given quote-service language ("en", "tc", "sc") on the loading thread, in request order. */
	public final void connect(String language) {
		try {
			loader.execute(new QuoteListTask(OrderSender.serviceUrl("/Quote/Lists", language), new QuoteListHandler()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reloads the lists in another language. */
	public final void update(String language) {
		connect(language);
	}

	/** Ends the session (logout): the lists are dropped until the next connect. */
	public final void clear() {
		connected = false;
		indexSnapshotList = null;
		watchlist = null;
		spreadTables = null;
	}

	public final void setLists(IndexSnapshotList indices, IndexSnapshotList symbols, HashMap<Byte, SpreadTable> tables) {
		indexSnapshotList = indices;
		watchlist = symbols;
		spreadTables = tables;
		connected = true;
		for (MarketDataListener listener : listeners) {
			listener.onConnectionRestored();
		}
	}

	public final void addListener(MarketDataListener listener) {
		listeners.addIfAbsent(listener);
	}

	public final void removeListener(MarketDataListener listener) {
		listeners.remove(listener);
	}

	public final IndexSnapshotList getIndexSnapshotList() {
		return indexSnapshotList;
	}

	public final IndexSnapshotList getWatchlist() {
		return watchlist;
	}

	public final HashMap<Byte, SpreadTable> getSpreadTables() {
		return spreadTables;
	}
}
