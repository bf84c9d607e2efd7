package com.evvevik.data.listener;

import com.evvevik.core.model.message.StatusResponse;

/**
 * Receives the status (1000) of each feed connection.
 */
public interface StatusListener {

	void onStatusUpdate(StatusResponse status);
}
