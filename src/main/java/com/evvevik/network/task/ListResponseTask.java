/*
 * Runnable that fetches a news-source list over HTTP, parses it with the given handler into an
 * ArrayList and hands that list to the listener.
 */
package com.evvevik.network.task;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.SAXException;

import com.evvevik.push.listener.NewsSourcesListener;
import com.evvevik.xml.handler.NewsSourceListHandler;

@SuppressWarnings("rawtypes")
public final class ListResponseTask extends HttpXmlTask
{
	private NewsSourcesListener callback = null;
	
	/**
	 * Constructor
	 * @param url - URL
	 * @param callback - NewsSourcesListener
	 */
	public ListResponseTask(URL url, NewsSourceListHandler parser, NewsSourcesListener callback) {
		// This task always passes true as the cache flag.
		super(true, url, parser);
		this.callback = callback;
	}
	
	/**
	 * I/O and parse errors are only printed, and the callback is then not invoked.
	 */
	public final void run() {
		try {
			ArrayList alNewsSources = (ArrayList) fetch();
			callback.onNewsSourcesReceived(alNewsSources);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

}
