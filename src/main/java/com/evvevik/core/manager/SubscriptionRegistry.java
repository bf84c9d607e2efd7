package com.evvevik.core.manager;

import com.evvevik.core.model.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The subscription requests in force, by request code, sent again by MessageParser when a
 * connection reports status 1000.
 */
public final class SubscriptionRegistry {

	private static SubscriptionRegistry instance = null;

	private final HashMap<Short, LinkedHashMap<String, Subscription>> byCode = new HashMap<Short, LinkedHashMap<String, Subscription>>();

	public static synchronized SubscriptionRegistry getInstance() {
		if (instance == null) {
			instance = new SubscriptionRegistry();
		}
		return instance;
	}

	/** Keeps a subscription under its key (connection, listener id, side, item), replacing an older one. */
	public final synchronized void add(short code, String key, Subscription subscription) {
		LinkedHashMap<String, Subscription> stored = byCode.get(code);
		if (stored == null) {
			stored = new LinkedHashMap<String, Subscription>();
			byCode.put(code, stored);
		}
		stored.put(key, subscription);
	}

	public final synchronized void remove(short code, String key) {
		LinkedHashMap<String, Subscription> stored = byCode.get(code);
		if (stored != null) {
			stored.remove(key);
		}
	}

	/** Drops every subscription sent for a listener id. */
	public final synchronized void removeAll(byte listenerId) {
		for (LinkedHashMap<String, Subscription> stored : byCode.values()) {
			Iterator<Subscription> it = stored.values().iterator();
			while (it.hasNext()) {
				if (it.next().getListenerId() == listenerId) {
					it.remove();
				}
			}
		}
	}

	public final synchronized void clear() {
		byCode.clear();
	}

	public final synchronized Iterable<Subscription> getSubscriptions(short code) {
		LinkedHashMap<String, Subscription> stored = byCode.get(code);
		return stored == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(stored.values());
	}
}
