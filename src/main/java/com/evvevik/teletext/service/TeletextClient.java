package com.evvevik.teletext.service;

import com.evvevik.price.manager.PriceFeedManager;
import com.evvevik.quote.manager.QuoteStreamManager;

/**
 * The streaming ("teletext") lists of the settings page: the local index and index futures
 * streams, stopped on logout and restarted in the language chosen.
 */
public final class TeletextClient {

	private static TeletextClient instance = null;

	public static synchronized TeletextClient getInstance() {
		if (instance == null) {
			instance = new TeletextClient();
		}
		return instance;
	}

	public final void reset() {
		QuoteStreamManager.getInstance().stop();
		PriceFeedManager.getInstance().stop();
	}

	public final void setLanguage(byte language) {
		QuoteStreamManager.getInstance().start(language);
		PriceFeedManager.getInstance().start(language);
	}
}
