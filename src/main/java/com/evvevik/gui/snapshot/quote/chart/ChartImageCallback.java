package com.evvevik.gui.snapshot.quote.chart;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.snapshot.quote.dialog.ImageFlipDialog;

/**
 * Hands the chart image ChartLoader loads (message obj, a BitmapDrawable) to the flip dialog
 * as a chart of its type. Create it on the dialog's UI thread.
 */
public final class ChartImageCallback extends Handler {

	private final ImageFlipDialog dialog;

	private final int chartType;

	public ChartImageCallback(ImageFlipDialog dialog, int chartType) {
		this.dialog = dialog;
		this.chartType = chartType;
	}

	@Override
	public final void handleMessage(Message msg) {
		dialog.showImage(msg.obj, chartType);
	}
}
