package com.evvevik.chart.service;

import android.graphics.drawable.BitmapDrawable;

import com.evvevik.chart.data.ChartData;
import com.evvevik.chart.listener.ChartListener;
import com.evvevik.util.listener.ImageLoadListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of loaded charts, by the byte id of their page.
 */
public final class ChartManager {

	private static ChartManager instance = null;

	private final ConcurrentHashMap<Byte, ChartListener> listeners = new ConcurrentHashMap<Byte, ChartListener>();

	public static synchronized ChartManager getInstance() {
		if (instance == null) {
			instance = new ChartManager();
		}
		return instance;
	}

	public final void subscribe(byte id, ChartListener listener) {
		listeners.put(Byte.valueOf(id), listener);
	}

	public final void unsubscribe(byte id) {
		listeners.remove(Byte.valueOf(id));
	}

	/** Hands a loaded chart to every listener, the picture alone also to those that take images. */
	public final void dispatch(String code, BitmapDrawable image) {
		for (ChartListener listener : listeners.values()) {
			if (listener instanceof ImageLoadListener) {
				((ImageLoadListener) listener).onImageLoaded(image);
			}
			listener.onQuoteUpdate(new ChartData(code, image));
		}
	}
}
