package com.evvevik.gui.streamer.quote.listener;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.quote.dialog.ChartDialog;

/**
 * Shows a loaded chart (the message's obj) in the chart viewer, on the thread that created it.
 */
public final class ChartLoadListener extends Handler {

	private final ChartDialog dialog;
	private final int chartType;

	public ChartLoadListener(ChartDialog dialog, int chartType) {
		this.dialog = dialog;
		this.chartType = chartType;
	}

	@Override
	public final void handleMessage(Message msg) {
		dialog.onImageLoaded(msg.obj, chartType);
	}
}
