package com.evvevik.network.task;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.xml.handler.QuoteReplyHandler;

/**
 * Sends one snapshot quote request and hands the reply to the listeners of QuoteManager.
 */
public final class QuoteRequestTask extends HttpXmlTask
{
	public QuoteRequestTask(URL url, QuoteReplyHandler parser) {
		super(false, url, parser);
	}

	/**
	 * Network or parse failures are printed and reach no listener.
	 */
	public final void run() {
		try {
			MarketData data = (MarketData) fetch();
			if (data != null) {
				QuoteManager.getInstance().dispatch(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
