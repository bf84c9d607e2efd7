/*
 * A single shared instance parses an XML time document from a URI with SAX into a ClientInfo
 * holding date-time, millisecond and IP text. parse must run before getTime. One TimeHandler is
 * reused across calls, so its result persists until the next parse replaces it or a parse error
 * clears it. A document with no Time element leaves the earlier result in place.
 */
package com.evvevik.cwsi.timesync;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.evvevik.cwsi.model.ClientInfo;

public final class TimeSync {
	private static final TimeSync instance = new TimeSync();
	private TimeHandler handler = null;
	
	private TimeSync() {
		handler = new TimeHandler();
	}
	
	public static TimeSync getInstance() {
		return instance;
	}
	
	public final void parse(String uri) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(Exception e) {
			// If the factory rejects either feature, the error is only logged and parsing goes
			// ahead.
			e.printStackTrace();
		}
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		}
		catch(ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch(SAXException e) {
			e.printStackTrace();
		}

		// A null uri, or a parser that failed to build, skips parsing and leaves the previous
		// result in place.
		if(parser != null && uri != null) {
			try {
				parser.parse(uri, handler);
			}
			catch(SAXException e) {
				e.printStackTrace();
				// A failed or cut-off parse clears the result, so getTime returns null rather than
				// a half-filled record.
				handler.current = null;
			}
			catch(IOException e) {
				e.printStackTrace();
				handler.current = null;
			}
		}
	}
	
	public final ClientInfo getTime() {
		return handler.getCurrent();
	}

    private final class TimeHandler extends DefaultHandler {
        ClientInfo current = null;
        String text = null;

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Clearing the text at each start tag means it holds only the characters read since
            // the most recent start tag.
            text = null;
            if("Time".equals(qName)) {
                // Each Time element starts a new record. With several, the last one wins.
                current = new ClientInfo();
            }
        }

        @Override
        public final void endElement(String uri, String localName, String qName) throws SAXException {
            if(!"Time".equals(qName)) {
                if("DateTime".equals(qName)) {
                    // A value is stored only inside a Time element and only when it has text, so
                    // an empty element leaves that field unset.
                    if(current != null && text != null) {
                        current.setDateTime(text);
                    }
                }
                else if("TimeMillis".equals(qName)) {
                    if(current != null && text != null) {
                        current.setTimeStamp(text);
                    }
                }
                else if("IP".equals(qName) && current != null && text != null) {
                    current.setIp(text);
                }
            }
        }

        @Override
        public final void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may split one text run across calls, so the pieces are joined. For example,
            // "12:0" followed by "5" gives "12:05".
            text = (text == null) ? new String(ch, start, length) : text + new String(ch, start, length);
        }

        public final ClientInfo getCurrent() {
            return current;
        }
    }
}
