package com.evvevik.network.task;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.evvevik.xml.handler.BaseXmlHandler;

public abstract class HttpXmlTask implements Runnable {
	
	//Private variables providing HTTP comms and XML parsing functionality
	private URL url = null;
	private BaseXmlHandler parser = null;
	
	//Protected variables, available to implementing subclasses
	protected boolean useCache = true;

	/**
	 * HttpXmlTask constructor
	 * @param useCache - boolean Cache flag kept for subclasses
	 * @param url - URL Request url destination
	 * @param parser - BaseXmlHandler Implementing BaseXmlHandler object, determines the type of XML packet expected as the response from server 
	 */
	public HttpXmlTask(boolean useCache, URL url, BaseXmlHandler parser) {
		this.useCache = useCache;
		
		this.url = url;
		this.parser = parser;
	}
	
	/**
	 * Function fetch servlet or custom page provider for XML formatted responses 
	 * @return Object Object returned by implementing BaseXmlHandler
	 * @throws IOException
	 * @throws SAXException
	 */
	protected final Object fetch() throws IOException, SAXException {
		// Each call opens its own connection with both default and per-connection caching switched
		// off, whatever useCache holds, so every fetch goes to the server.
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
    	conn.setDoInput(true);
    	conn.setDefaultUseCaches(false);
    	conn.setUseCaches(false);
	 
    	// Reading the input stream is what sends the request; connection and HTTP errors surface
    	// here as IOException.
    	InputStream in = null;
    	try {
    		in = conn.getInputStream();
    		InputSource is = new InputSource(in);
		
			// The handler decides the returned type, and each subclass casts it, so handler and task
			// must agree.
			Object message = parser.parse(is);
		    return message;
    	} finally {
    		if (in != null) {
    			in.close();
    		}
    		conn.disconnect();
    	}
	}
}
