package com.evvevik.gui.streamer.sector.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;

/**
 * Hands the sector list SectorLoader read (the message's obj) to the sector page on the thread
 * that created the handler.
 */
public final class SectorHandler extends Handler {

	private final StreamingSectorPageActivity activity;

	public SectorHandler(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showSectors(msg.obj);
	}
}
