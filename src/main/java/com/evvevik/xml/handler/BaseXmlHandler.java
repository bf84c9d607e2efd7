package com.evvevik.xml.handler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the sign-in reply handlers: parses one document with namespaces on (the handlers match
 * localName) and returns what the subclass left in output.
 */
public abstract class BaseXmlHandler extends DefaultHandler
{
    protected String currentTag = "";
    protected Object output = null;

    public Object parse(InputSource source) throws IOException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try
        {
            SAXParser parser = factory.newSAXParser();
            parser.parse(source, this);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        return output;
    }
}
