package com.evvevik.gui.utils;

import com.evvevik.gui.model.NewsList;

/**
 * The news sources loaded once for the session.
 */
public final class NewsCache {

	private static NewsList newsList = null;

	private NewsCache() {
	}

	public static synchronized NewsList getNewsList() {
		return newsList;
	}

	public static synchronized void setNewsList(NewsList list) {
		newsList = list;
	}
}
