package com.evvevik.data.listener;

import com.evvevik.market.model.response.PriceData;

/**
 * Receives, as a market listener, the prices of one connection sent for its listener id.
 */
public interface PriceUpdateListener {

	void onPriceUpdate(PriceData data);
}
