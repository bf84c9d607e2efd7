package com.evvevik.gui.snapshot.indices.listener;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;

/**
 * Hands each world index list IndexStreamTask loads (message obj, an IndexResult) to the indices
 * page. Create it on the page's UI thread.
 */
public final class IndexStreamListener extends Handler {

	private final SnapshotIndicesPageActivity activity;

	public IndexStreamListener(SnapshotIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.onIndexResult(msg.obj);
	}
}
