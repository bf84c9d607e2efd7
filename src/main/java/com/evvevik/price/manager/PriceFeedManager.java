package com.evvevik.price.manager;

import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.market.exception.DataException;
import com.evvevik.streaming.manager.IndexManager;
import com.evvevik.util.common.RequestIdProvider;

/**
 * The index futures stream: asks the secondary connection for the index futures (list 400002)
 * in a language; IndexManager lists them after the local indices.
 */
public final class PriceFeedManager {

	private static PriceFeedManager instance = null;

	private final byte id = RequestIdProvider.getInstance().nextId();

	public static synchronized PriceFeedManager getInstance() {
		if (instance == null) {
			instance = new PriceFeedManager();
		}
		return instance;
	}

	public final void start(byte language) {
		try {
			MarketDataRequests.subscribeList(id, 400002, (byte) 2, language);
		} catch (DataException e) {
			// kept, and sent when the secondary connection has logged in
		}
	}

	public final void stop() {
		try {
			MarketDataRequests.unsubscribeList(id, 400002, (byte) 2);
		} catch (DataException e) {
			// no connection: nothing to stop
		}
		IndexManager.getInstance().remove(400002);
	}
}
