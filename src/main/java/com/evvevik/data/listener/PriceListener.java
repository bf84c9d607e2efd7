package com.evvevik.data.listener;

import com.evvevik.market.model.response.PriceData;

/**
 * Receives the prices (23/24) sent for its listener id.
 */
public interface PriceListener {

	void onPrice(PriceData data);
}
