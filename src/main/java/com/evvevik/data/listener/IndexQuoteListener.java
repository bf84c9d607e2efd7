package com.evvevik.data.listener;

import com.evvevik.data.message.response.IndexQuoteResponse;

/**
 * Receives the index values (991) pushed on the secondary connection.
 */
public interface IndexQuoteListener {

	void onIndexQuote(IndexQuoteResponse quote);
}
