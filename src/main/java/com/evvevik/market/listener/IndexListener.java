package com.evvevik.market.listener;

import com.evvevik.market.data.MarketData;

/**
 * Receives every snapshot quote reply; QuoteManager hands it to each listener registered under a
 * byte id, and each listener picks its own symbols out of it.
 */
public interface IndexListener {

	public abstract void onIndex(MarketData data);
}
