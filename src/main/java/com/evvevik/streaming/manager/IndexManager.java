package com.evvevik.streaming.manager;

import com.evvevik.data.index.LocalIndex;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.streaming.listener.IndexRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feed's local index list: names (list 400000) and long names (400200) from the primary
 * connection, asked for by QuoteStreamManager, and the index futures (400002) from the secondary
 * one, asked for by PriceFeedManager. Listeners are told each time names arrive.
 */
public final class IndexManager {

	private static IndexManager instance = null;

	/** Names by list (400000, 400002), then details (400200). */
	private final HashMap<Integer, LinkedHashMap<Integer, String>> lists = new HashMap<Integer, LinkedHashMap<Integer, String>>();
	private final CopyOnWriteArrayList<IndexRefreshListener> listeners = new CopyOnWriteArrayList<IndexRefreshListener>();

	public static synchronized IndexManager getInstance() {
		if (instance == null) {
			instance = new IndexManager();
		}
		return instance;
	}

	public final void addListener(IndexRefreshListener listener) {
		listeners.addIfAbsent(listener);
	}

	public final void removeListener(IndexRefreshListener listener) {
		listeners.remove(listener);
	}

	/** True once the local index names have arrived. */
	public final synchronized boolean isActive() {
		return lists.containsKey(Integer.valueOf(400000));
	}

	/** The local indices, then the index futures. */
	public final synchronized ArrayList<LocalIndex> getIndexList() {
		ArrayList<LocalIndex> indices = new ArrayList<LocalIndex>();
		LinkedHashMap<Integer, String> details = lists.get(Integer.valueOf(400200));
		for (int list : new int[] { 400000, 400002 }) {
			LinkedHashMap<Integer, String> names = lists.get(Integer.valueOf(list));
			if (names != null) {
				for (Map.Entry<Integer, String> entry : names.entrySet()) {
					indices.add(new LocalIndex(entry.getKey().intValue(), entry.getValue(), details == null ? null : details.get(entry.getKey())));
				}
			}
		}
		return indices;
	}

	public final void update(StockNameResponse response) {
		synchronized (this) {
			lists.put(Integer.valueOf(response.getResponseCode()), new LinkedHashMap<Integer, String>(response.getNames()));
		}
		if (response.getResponseCode() != 400200) {
			for (IndexRefreshListener listener : listeners) {
				listener.onSubscriptionRefresh();
			}
		}
	}

	/** Forgets one list (400000, 400002 or 400200). */
	public final synchronized void remove(int list) {
		lists.remove(Integer.valueOf(list));
	}

	public final synchronized void clear() {
		lists.clear();
	}
}
