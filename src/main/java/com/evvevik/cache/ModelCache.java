/*
 * Interns MarketItem objects in two independent concurrent maps, by id and by name, creating an
 * item on a key's first lookup so later lookups return the same object.
 */
package com.evvevik.cache;

import com.evvevik.market.data.MarketItem;

import java.util.concurrent.ConcurrentHashMap;

public final class ModelCache {

	private static ModelCache instance;
	private ConcurrentHashMap<Integer, MarketItem> itemsById = new ConcurrentHashMap<Integer, MarketItem>();
	private ConcurrentHashMap<String, MarketItem> itemsByName = new ConcurrentHashMap<String, MarketItem>();

	public ModelCache() {

	}

	public static ModelCache getInstance() {
		if (null == instance) {
			instance = new ModelCache();
		}
		return instance;
	}

	public final MarketItem getItemById(int id) {
		MarketItem item = itemsById.get(id);
		if (item == null) {
			item = new MarketItem(id);
			// If another thread stored an item since the get, putIfAbsent returns it and the new
			// one is dropped, keeping one item per key.
			MarketItem existing = itemsById.putIfAbsent(id, item);
			if (existing != null) {
				item = existing;
			}
		}
		return item;
	}

	public final MarketItem getItemByName(String name) {
		MarketItem item = itemsByName.get(name);
		if (item == null) {
			item = new MarketItem(name);
			MarketItem existing = itemsByName.putIfAbsent(name, item);
			if (existing != null) {
				item = existing;
			}
		}
		return item;
	}
}
