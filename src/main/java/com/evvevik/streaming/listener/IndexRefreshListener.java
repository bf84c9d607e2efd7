package com.evvevik.streaming.listener;

/**
 * Told when the feed has sent the local index list again.
 */
public interface IndexRefreshListener {

	void onSubscriptionRefresh();
}
