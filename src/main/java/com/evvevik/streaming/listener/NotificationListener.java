package com.evvevik.streaming.listener;

import com.evvevik.data.feed.model.StatusUpdate;

/**
 * Receives the previous closes (45) sent for its listener id, for the main tab header.
 */
public interface NotificationListener {

	void onNotification(StatusUpdate update);
}
