package com.evvevik.gui.streamer.quote.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.market.manager.OrderSender;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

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
			URL url = new URL(OrderSender.serviceUrl("/Quote/Chart", AppConfig.language) + "&code="
					+ URLEncoder.encode(code, "UTF-8") + "&w=" + screen.widthPixels + "&h="
					+ screen.heightPixels / 2 + "&type=" + type + "&rt=" + (realtime ? 1 : 0));
			try (InputStream in = url.openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IOException("not an image");
				}
				message.obj = new BitmapDrawable(activity.getResources(), bitmap);
			}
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
