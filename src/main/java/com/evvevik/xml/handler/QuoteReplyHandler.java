package com.evvevik.xml.handler;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a snapshot quote reply: a QuoteReply element holding one Quote element per requested
 * symbol. The output is a MarketData.
 */
public final class QuoteReplyHandler extends BaseXmlHandler
{
    private MarketData result = null;

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("QuoteReply".equals(localName))
            result = new MarketData(atts);
        else if ("Quote".equals(localName) && result != null)
            result.getQuotes().add(new QuoteInfo(atts));
    }

    @Override
    public final void endDocument() throws SAXException
    {
        output = result;
    }
}
