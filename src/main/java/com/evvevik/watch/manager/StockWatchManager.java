package com.evvevik.watch.manager;

import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.market.exception.DataException;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.RequestIdProvider;

/**
 * The stock watch (MT_STOCK_WATCH): asks the primary connection for the stock list (list
 * 400001) in the language chosen (ContextRegistry "LANGUAGE", 1 when unset); InstrumentManager
 * keeps it.
 */
public final class StockWatchManager {

	private static StockWatchManager instance = null;

	private final byte id = RequestIdProvider.getInstance().nextId();

	public static synchronized StockWatchManager getInstance() {
		if (instance == null) {
			instance = new StockWatchManager();
		}
		return instance;
	}

	public final void start() {
		Object language = ContextRegistry.getInstance().get("LANGUAGE");
		try {
			MarketDataRequests.subscribeList(id, 400001, (byte) 1, language instanceof Byte ? ((Byte) language).byteValue() : 1);
		} catch (DataException e) {
			// kept, and sent when the primary connection has logged in
		}
	}
}
