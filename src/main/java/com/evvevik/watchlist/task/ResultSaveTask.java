/*
 * Task that takes the response from fetchResponse as a HoldingSet and reports it through
 * onResultSaved; a SAX or I/O failure is swallowed, and the listener hears nothing.
 */
package com.evvevik.watchlist.task;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.watchlist.ParseTask;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class ResultSaveTask extends ParseTask {
	
	public ResultSaveTask(RequestContext context, XmlHandlerBase handler, PortfolioListener listener) {
		
		super(context, handler, listener);
	}
	
	@Override
	public final void run() {
		
		try {
			
			HoldingSet wlSet = (HoldingSet)super.fetchResponse();
			super.listener.onResultSaved(wlSet);
		}
		catch (SAXException se) {
			
		}
		catch (IOException ioe) {
			
		}
	}
}
