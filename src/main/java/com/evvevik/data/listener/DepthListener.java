package com.evvevik.data.listener;

import com.evvevik.core.model.message.DepthData;

/**
 * Receives the depth of one side (33/43) sent for its listener id.
 */
public interface DepthListener {

	void onDepth(DepthData depth);
}
