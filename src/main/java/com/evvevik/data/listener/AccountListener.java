package com.evvevik.data.listener;

import com.evvevik.data.model.feed.QuoteData;

/**
 * Receives the previous-close frames (45) sent for its listener id.
 */
public interface AccountListener {

	void onQuote(QuoteData data);
}
