package com.evvevik.quote.manager;

import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.market.exception.DataException;
import com.evvevik.streaming.manager.IndexManager;
import com.evvevik.util.common.RequestIdProvider;

/**
 * The local index stream: asks the primary connection for the local index names (list 400000)
 * and their long names (400200) in a language; IndexManager keeps them.
 */
public final class QuoteStreamManager {

	private static QuoteStreamManager instance = null;

	private final byte id = RequestIdProvider.getInstance().nextId();

	public static synchronized QuoteStreamManager getInstance() {
		if (instance == null) {
			instance = new QuoteStreamManager();
		}
		return instance;
	}

	public final void start(byte language) {
		try {
			MarketDataRequests.subscribeQuote(id, language);
		} catch (DataException e) {
			// kept, and sent when the primary connection has logged in
		}
		try {
			MarketDataRequests.subscribeList(id, 400200, (byte) 1, language);
		} catch (DataException e) {
			// kept, as above
		}
	}

	public final void stop() {
		try {
			MarketDataRequests.unsubscribeQuote(id, (byte) 0);
		} catch (DataException e) {
			// no connection: nothing to stop
		}
		try {
			MarketDataRequests.unsubscribeList(id, 400200, (byte) 1);
		} catch (DataException e) {
			// as above
		}
		IndexManager.getInstance().remove(400000);
		IndexManager.getInstance().remove(400200);
	}
}
