/*
 * Task that casts the result of parseResponse to a HoldingSet and delivers it through
 * onWatchlistSaved; if parsing throws a SAX or I/O exception, the listener is not called.
 */
package com.evvevik.watchlist.task;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.watchlist.ParseTask;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class WatchlistSaveTask extends ParseTask {
	
	public WatchlistSaveTask(RequestContext context, XmlHandlerBase handler, PortfolioListener listener) {
		
		super(context, handler, listener);
	}
	
	@Override
	public final void run() {
		
		try {
			
			HoldingSet wlSet = (HoldingSet)super.parseResponse(); 
			super.listener.onWatchlistSaved(wlSet);
		}
		catch(SAXException se) {
			
		}
		catch(IOException ioe) {
			
		}
	}
}
