package com.evvevik.feed.listener;

import com.evvevik.feed.data.response.PreviousCloseData;

/**
 * Receives the previous closes (45) sent for its listener id.
 */
public interface PreviousCloseListener {

	void onPreviousClose(PreviousCloseData data);
}
