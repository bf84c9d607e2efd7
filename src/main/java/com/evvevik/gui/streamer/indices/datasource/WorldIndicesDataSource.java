package com.evvevik.gui.streamer.indices.datasource;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;

/**
 * Hands the world index list WorldIndicesLoader read (the message's obj) to the indices page.
 */
public final class WorldIndicesDataSource extends Handler {

	private final StreamingIndicesPageActivity activity;

	public WorldIndicesDataSource(StreamingIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.onIndexListResult(msg.obj);
	}
}
