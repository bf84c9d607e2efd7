package com.evvevik.market.manager;

import android.graphics.drawable.BitmapDrawable;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.Quote;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.listener.QuoteListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of the snapshot quote service, each under the byte id of its page. Every reply goes
 * to every listener, which picks its own symbols out of it.
 */
public final class QuoteManager {

	private static QuoteManager instance = null;

	private final ConcurrentHashMap<Byte, IndexListener> indexListeners = new ConcurrentHashMap<Byte, IndexListener>();
	private final ConcurrentHashMap<Byte, QuoteListener> quoteListeners = new ConcurrentHashMap<Byte, QuoteListener>();

	public static synchronized QuoteManager getInstance() {
		if (instance == null) {
			instance = new QuoteManager();
		}
		return instance;
	}

	public final void subscribe(byte id, IndexListener listener) {
		indexListeners.put(Byte.valueOf(id), listener);
	}

	public final void registerQuoteListener(byte id, QuoteListener listener) {
		quoteListeners.put(Byte.valueOf(id), listener);
	}

	/** Removes both listeners of the id. */
	public final void unsubscribe(byte id) {
		indexListeners.remove(Byte.valueOf(id));
		quoteListeners.remove(Byte.valueOf(id));
	}

	public final void dispatch(MarketData data) {
		for (IndexListener listener : indexListeners.values()) {
			listener.onIndex(data);
		}
	}

	final void dispatchChart(String code, BitmapDrawable image) {
		for (QuoteListener listener : quoteListeners.values()) {
			listener.onImageLoaded(image);
			listener.onQuoteUpdate(new Quote(code, image));
		}
	}
}
