package com.evvevik.gui.streamer.quote.loader;

import android.app.Activity;
import android.os.Message;

import com.evvevik.chart.service.ChartImageLoader;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.streamer.quote.listener.ChartLoadListener;

import java.io.IOException;

/**
 * Loads one chart of the chart viewer: the picture of the given type (1xxxxxx real-time, 2xxxxxx
 * delayed) for the code, as wide as the screen, to the listener (reversed only changes the viewer's
 * layout); a failure goes to the data source as AppException 10001.
 */
public final class ChartLoader implements Runnable {

	private final Activity activity;
	private final ChartLoadListener listener;
	private final ChartDataSource dataSource;
	private final String code;
	private final boolean realtime;
	private final int chartType;
	private volatile boolean cancelled = false;

	public ChartLoader(Activity activity, ChartLoadListener listener, ChartDataSource dataSource, String code, boolean reversed,
			boolean realtime, int chartType) {
		this.activity = activity;
		this.listener = listener;
		this.dataSource = dataSource;
		this.code = code;
		this.realtime = realtime;
		this.chartType = chartType;
	}

	/** The picture is dropped if it arrives after this. */
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		try {
			Object image = ChartImageLoader.fetch(code, AppConfig.language, width, width / 2,
					"&rt=" + (realtime ? 1 : 0) + "&type=" + chartType);
			if (!cancelled) {
				listener.sendMessage(listener.obtainMessage(chartType, image));
			}
		} catch (IOException e) {
			if (!cancelled) {
				dataSource.sendMessage(Message.obtain(dataSource, 0, new AppException(10001)));
			}
		}
	}
}
