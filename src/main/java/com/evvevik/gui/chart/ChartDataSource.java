package com.evvevik.gui.chart;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.listener.ResponseListener;

/**
 * Carries a loader's result (message obj) from the loader's thread to the page's onResponse.
 * Create it on the page's UI thread.
 */
public class ChartDataSource extends Handler {

	private final Activity activity;

	public ChartDataSource(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (this.activity instanceof ResponseListener) {
			((ResponseListener) this.activity).onResponse(msg.obj);
		}
	}
}
