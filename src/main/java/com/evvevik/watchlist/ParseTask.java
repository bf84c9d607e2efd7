package com.evvevik.watchlist;

import com.evvevik.portfolio.PortfolioListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the portfolio-service tasks: sends the request of its context and parses the reply with
 * its handler. Subclasses hand the result to the listener in run.
 */
public abstract class ParseTask implements Runnable {

	private final RequestContext context;

	private final XmlHandlerBase handler;

	protected final PortfolioListener listener;

	public ParseTask(RequestContext context, XmlHandlerBase handler, PortfolioListener listener) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
	}

	/** Parses the reply as one document and returns the handler's output. */
	protected Object parseResponse() throws SAXException, IOException {
		parse(handler);
		return handler.output;
	}

	/**
	 * Parses a reply that may hold a WN list: each W element in it is read as a document of its own,
	 * and the list of their outputs is returned. A reply without WN gives the handler's output.
	 */
	protected Object fetchResponse() throws SAXException, IOException {
		ListSplitter splitter = new ListSplitter();
		parse(splitter);
		return splitter.inList ? splitter.items : handler.output;
	}

	private void parse(DefaultHandler target) throws SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try (InputStream in = context.getUrl().openStream()) {
			factory.newSAXParser().parse(in, target);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	private final class ListSplitter extends DefaultHandler {

		final ArrayList<Object> items = new ArrayList<Object>();

		boolean inList = false;

		@Override
		public void startDocument() throws SAXException {
			handler.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			handler.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			inList |= "WN".equals(localName);
			handler.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			handler.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			handler.endElement(uri, localName, qName);
			if (inList && "W".equals(localName)) {
				handler.endDocument();
				items.add(handler.output);
				handler.startDocument();
			}
		}
	}
}
