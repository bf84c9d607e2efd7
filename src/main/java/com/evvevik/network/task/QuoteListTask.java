package com.evvevik.network.task;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.xml.handler.QuoteListHandler;

/**
 * Loads the reference lists of the quote service into WatchlistRegistry, which then counts as
 * connected. A refused or failed request leaves it unconnected.
 */
public final class QuoteListTask extends HttpXmlTask
{
	public QuoteListTask(URL url, QuoteListHandler parser) {
		super(false, url, parser);
	}

	public final void run() {
		try {
			QuoteListHandler lists = (QuoteListHandler) fetch();
			if (lists != null) {
				WatchlistRegistry.getInstance().setLists(lists.getIndices(), lists.getSymbols(), lists.getSpreadTables());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
