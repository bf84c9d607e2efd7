package com.evvevik.data.listener;

import com.evvevik.data.feed.model.OrderSummary;

/**
 * Receives the order summaries (47/0x6954) sent for its listener id.
 */
public interface OrderSummaryListener {

	void onOrderSummary(OrderSummary summary);
}
