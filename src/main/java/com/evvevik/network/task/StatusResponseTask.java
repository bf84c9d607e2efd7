/*
 * Runnable that fetches an XML validation reply and reports it to a ResultListener as either
 * failure or response, depending on the type of the parsed object.
 */
package com.evvevik.network.task;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import com.evvevik.push.listener.ResultListener;
import com.evvevik.push.model.PushResponse;
import com.evvevik.xml.handler.ValidateResponseHandler;

public final class StatusResponseTask extends HttpXmlTask
{
	private ResultListener callback = null;
	
	/**
	 * Constructor
	 * @param url - URL
	 * @param callback - ResultListener
	 */
	public StatusResponseTask(boolean useCache, URL url, ValidateResponseHandler parser, ResultListener callback) {
		super(useCache, url, parser);
		this.callback = callback;
	}

	public final void run() {
		try {
			Object obj = fetch();
			
			// An Integer result is reported as failure and a PushResponse as a response; any other
			// result, including null, reaches neither callback.
			if (obj instanceof Integer) {
				Integer code = (Integer) obj;
				callback.onFailure();
			}
			else if (obj instanceof PushResponse) {
				PushResponse response = (PushResponse) obj;
				callback.onResponse(response);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

}
