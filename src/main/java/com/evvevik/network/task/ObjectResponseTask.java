/*
 * Runnable that fetches an XML reply over HTTP, parses it with the login response handler into a
 * PushRequest and passes it to the RequestListener.
 */
package com.evvevik.network.task;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import com.evvevik.push.listener.RequestListener;
import com.evvevik.push.model.PushRequest;
import com.evvevik.xml.handler.LoginResponseHandler;

public final class ObjectResponseTask extends HttpXmlTask
{
	private RequestListener callback = null;
	
	/**
	 * Constructor
	 * @param url - URL
	 * @param callback - RequestListener
	 */
	public ObjectResponseTask(boolean useCache, URL url, LoginResponseHandler parser, RequestListener callback) {
		super(useCache, url, parser);
		this.callback = callback;
	}

	/**
	 * On an I/O or parse failure the stack trace is printed and onRequest is never called.
	 */
	public final void run() {
		try {
			PushRequest request = (PushRequest) fetch();
			callback.onRequest(request);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
