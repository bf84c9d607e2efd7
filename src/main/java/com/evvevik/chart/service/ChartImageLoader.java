package com.evvevik.chart.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.evvevik.market.manager.OrderSender;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads chart pictures from the quote service (/Quote/Chart, as OrderSender.requestChart) for the
 * ChartManager listeners.
 */
public final class ChartImageLoader {

	private static ChartImageLoader instance = null;

	public static synchronized ChartImageLoader getInstance() {
		if (instance == null) {
			instance = new ChartImageLoader();
		}
		return instance;
	}

	/** Loads the chart of the code, width by height pixels, on its own thread. */
	public final void load(final String code, final String language, final int width, final int height) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ChartManager.getInstance().dispatch(code, fetch(code, language, width, height, ""));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** The chart picture of the code, width by height pixels; extra adds query parameters. */
	public static BitmapDrawable fetch(String code, String language, int width, int height, String extra) throws IOException {
		URL url = new URL(OrderSender.serviceUrl("/Quote/Chart", language) + "&code=" + URLEncoder.encode(code, "UTF-8")
				+ "&w=" + width + "&h=" + height + extra);
		try (InputStream in = url.openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("no picture at " + url);
			}
			return new BitmapDrawable(bitmap);
		}
	}
}
