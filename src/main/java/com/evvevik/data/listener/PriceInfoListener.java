package com.evvevik.data.listener;

import com.evvevik.data.feed.model.PriceInfo;

/**
 * Receives the best bid or ask (ticks 26/27, 29/30) sent for its listener id.
 */
public interface PriceInfoListener {

	void onPriceInfo(PriceInfo info);
}
