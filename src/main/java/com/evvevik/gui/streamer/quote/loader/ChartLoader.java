package com.evvevik.gui.streamer.quote.loader;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.evvevik.chart.service.ChartImageLoader;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;

import java.io.IOException;

/**
 * Loads one chart image of a code from the quote service, screen-wide and half the screen high,
 * and sends it as a BitmapDrawable to the callback (ChartDialog's ChartLoadListener, ImageFlipDialog's
 * ChartImageCallback). The type (1xxxxxx real-time, 2xxxxxx delayed) picks the chart. A failure sends AppException 10001 to the error
 * handler.
 */
public final class ChartLoader implements Runnable {
	private final Activity activity;
	private final Handler callback;
	private final Handler errorHandler;
	private final String code;
	private final boolean realtime;
	private final int type;
	private volatile boolean cancelled = false;

	/** reversed only flips how the dialog pads the image; the image is the same. */
	public ChartLoader(Activity activity, Handler callback, Handler errorHandler, String code, boolean reversed, boolean realtime, int type) {
		this.activity = activity;
		this.callback = callback;
		this.errorHandler = errorHandler;
		this.code = code;
		this.realtime = realtime;
		this.type = type;
	}

	/** No image reaches the callback after this. */
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		Message message = Message.obtain();
		try {
			message.obj = new BitmapDrawable(activity.getResources(), ChartImageLoader.fetch(code, AppConfig.language,
					screen.widthPixels, screen.heightPixels / 2, "&type=" + type + "&rt=" + (realtime ? 1 : 0)).getBitmap());
		} catch (IOException e) {
			message.obj = new AppException(10001);
			if (!cancelled) {
				errorHandler.sendMessage(message);
			}
			return;
		}
		if (!cancelled) {
			callback.sendMessage(message);
		}
	}
}
