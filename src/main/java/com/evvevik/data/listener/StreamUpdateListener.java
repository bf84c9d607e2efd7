package com.evvevik.data.listener;

import com.evvevik.data.feed.model.StreamUpdate;

/**
 * Receives the ticker entries (trades 41/42) sent for its listener id.
 */
public interface StreamUpdateListener {

	void onStreamUpdate(StreamUpdate update);
}
