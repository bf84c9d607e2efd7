/*
 * Runnable task that parses the response, reads the count from the same handler it was given and
 * passes it to onCountFetched; a SAX or I/O failure is swallowed, and the listener is then not
 * called.
 */
package com.evvevik.watchlist.task;

import com.evvevik.watchlist.ParseTask;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class CountFetchTask extends ParseTask {
	
	private XmlHandlerBase source = null;
	
	public CountFetchTask(RequestContext context, XmlHandlerBase source, PortfolioListener listener) {
		
		super(context, source, listener);
		
		this.source = source;
	}
	
	@Override
	public final void run() {
		
		try {
			
			super.parseResponse();
			
			Integer count = new Integer(this.source.getCount());
			
			super.listener.onCountFetched(count.intValue());
		}
		catch (SAXException se) {
			
		}
		catch (IOException ioe) {
			
		}
	}
}
