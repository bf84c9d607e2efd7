/*
 * Parses a login response with SAX. startDocument makes a new PushRequest, startElement records
 * the open tag's name, characters appends trimmed text to the buffer for that tag, and endElement
 * copies a finished element's text into the request. endDocument then hands the request over as
 * output.
 */
package com.evvevik.xml.handler;

import com.evvevik.push.model.PushRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class LoginResponseHandler extends BaseXmlHandler
{
    private String  authenticateText= "";
    private String  brokerText      = "";
    private String  userText        = "";
    private String  tokenText       = "";
    private String  timeMillisText  = "";
    
    /**
     * Created again by each startDocument and handed over through output at endDocument.
     */
    private PushRequest result       = null;

    @Override
    public final void startDocument() throws SAXException
    {
        result = new PushRequest();
    }

    @Override
    public final void endDocument() throws SAXException
    {
        output = result;
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        currentTag = localName;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // currentTag is not cleared at closing tags, so whitespace between elements still matches
        // the last tag, but trimming turns it into an empty string that leaves the buffers
        // unchanged.
        String text = (new String(ch, start, length)).trim();
        
        if (currentTag.equals("Authenticate"))
        {
            // Appending rather than assigning joins text the parser delivers in chunks, as with
            // "1" then "2" giving "12".
            authenticateText += text;
        }
        else if (currentTag.equals("Broker"))
        {
            brokerText += text;
        }
        else if (currentTag.equals("TimeMillis"))
        {
            timeMillisText += text;
        }
        else if (currentTag.equals("Token"))
        {
            tokenText += text;
        }
        else if (currentTag.equals("User"))
        {
            userText += text;
        }
    }
    
    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {
        if ("Authenticate".equals(localName))
        {
            // Active only when the text is exactly "1"; "0", "" or "true" all give false.
            result.setActive("1".equals(authenticateText));
        }
        else if ("Broker".equals(localName))
        {
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and that
            // exception ends the parse.
            result.setBrokerId(Integer.valueOf(brokerText));
        }
        else if ("User".equals(localName))
        {
            result.setUser(userText);
        }
        else if ("Token".equals(localName))
        {
            result.setToken(tokenText);
        }
        else if ("TimeMillis".equals(localName))
        {
            // The time is passed on as text and not parsed here.
            result.setTimeMillis(timeMillisText);
        }
    }
}
