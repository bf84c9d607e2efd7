/*
 * Parses a validate response with SAX. startElement records each tag, characters appends its
 * trimmed text to a buffer for that tag, and all conversion waits until endDocument. endDocument
 * publishes either a filled PushResponse or the error code as an Integer.
 */
package com.evvevik.xml.handler;

import java.util.ArrayList;
import java.util.Collections;

import com.evvevik.push.model.PushResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ValidateResponseHandler extends BaseXmlHandler
{
    private String authenticateText = "";
    private String brokerText = "";
    private String userText = "";
    private String tgtText = "";
    private String moduleText = "";
    private String errorText ="";   
    private String ipText ="";    

    private PushResponse result = null;
    
    @Override
    public final void startDocument() throws SAXException
    {
        // Created again by each startDocument; it only becomes output when no error text was
        // collected.
        result = new PushResponse();
    }

    // The output is either the parsed response or, when an error was reported, the error code.
    @Override
    public final void endDocument() throws SAXException
    {
        // Any error text at all, even one character, replaces the response with the error code.
        if(errorText == null || "".equals(errorText))
        {
            result.setSuccess("1".equals(authenticateText));
            // An empty or non-numeric Broker text makes Integer.valueOf throw
            // NumberFormatException here, at the end of the document.
            result.setBrokerId(Integer.valueOf(brokerText));
            result.setUser(userText);
            result.setTicket(tgtText);
            // The IP text travels in the clientIp field.
            result.setClientIp(ipText);
            
            // Modules are separated by ":;"
            String[] array = moduleText.split(":;");
            ArrayList<String> wrapper = new ArrayList<String>();
            Collections.addAll(wrapper, array);
            
            result.setServiceIds(wrapper);
            output = result;
        }
        else
        {
        	// The error text must be a plain integer, or Integer.valueOf throws
        	// NumberFormatException.
        	output = Integer.valueOf(errorText);
        }
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        // currentTag is never cleared, but trimming turns whitespace after a closing tag into an
        // empty string, so the buffers are unaffected.
        currentTag = localName;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        String text = (new String(ch, start, length)).trim();

        if (currentTag.equals("Authenticate"))
        {
            authenticateText += text;
        }
        else if (currentTag.equals("Broker"))
        {
            brokerText += text;
        }
        else if (currentTag.equals("TGT"))
        {
            tgtText += text;
        }
        else if (currentTag.equals("Module"))
        {
            moduleText += text;
        }
        else if (currentTag.equals("User"))
        {
            userText += text;
        }
        else if (currentTag.equals("Error"))
        {
        	errorText += text;
        }
        else if (currentTag.equals("IP"))
        {
        	ipText += text;
        }
    }

    /**
     * Does nothing, because every field is read from its buffer in endDocument.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {

    }
}
