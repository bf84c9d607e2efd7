/*
 * Task that casts the result of parseResponse to a HoldingSet and reports it through
 * onWatchlistFetched; SAX and I/O failures end the task silently, without calling the listener.
 */
package com.evvevik.watchlist.task;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.watchlist.ParseTask;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class WatchlistFetchTask extends ParseTask {
	
	public WatchlistFetchTask(RequestContext context, XmlHandlerBase handler, PortfolioListener listener) {
		
		super(context, handler, listener);
	}
	
	@Override
	public final void run() {
		
		try {
			
			HoldingSet holding = (HoldingSet)super.parseResponse();
			super.listener.onWatchlistFetched(holding);
		}
		catch (SAXException se) {
			
		}
		catch (IOException ioe) {
			
		}
	}
}
