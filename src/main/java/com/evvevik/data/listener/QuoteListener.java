package com.evvevik.data.listener;

import com.evvevik.data.streaming.response.StockQuote;

/**
 * Receives the previous closes (45) sent for its listener id, as stock quotes.
 */
public interface QuoteListener {

	void onQuote(StockQuote quote);
}
