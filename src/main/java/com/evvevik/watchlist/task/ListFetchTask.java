/*
 * Task that takes the parsed response from fetchResponse as an ArrayList and hands it to
 * onListFetched; on a SAX or I/O failure the task ends and nothing reaches the listener.
 */
package com.evvevik.watchlist.task;

import com.evvevik.watchlist.ParseTask;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class ListFetchTask extends ParseTask {
	
	public ListFetchTask(RequestContext context, XmlHandlerBase handler, PortfolioListener listener) {
		
		super(context, handler, listener);
	}
	
	@Override
	public final void run() {
		
		try {
			
			ArrayList wlList = (ArrayList)super.fetchResponse();
			super.listener.onListFetched(wlList);
		}
		catch(SAXException se) {
			
		}
		catch(IOException ioe) {
			
		}
	}
}
