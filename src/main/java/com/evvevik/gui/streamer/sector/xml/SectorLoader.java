/*
 * Downloads sector data as XML from the configured sector URL, with the current app language
 * added, and parses it with a SAX handler. run() calls fetch() and wraps the outcome in one
 * Message. A parsed result goes to the SectorHandler. Any network or parsing failure becomes an
 * AppException, which is sent to the error handler instead.
 */
package com.evvevik.gui.streamer.sector.xml;

import android.os.Message;

import com.evvevik.cwsi.main.state.ServerConfig;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.streamer.sector.handler.SectorHandler;
import com.evvevik.gui.streamer.sector.model.SectorData;
import com.evvevik.gui.streamer.sector.parser.sax.SectorXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class SectorLoader implements Runnable {
	private SectorHandler handler = null;
	private ChartDataSource errorHandler = null;
	
	private String url = null;

	public SectorLoader(SectorHandler handler, ChartDataSource errorHandler) {
		// The URL is fixed once, at construction, so a later language change does not affect this
		// loader. The language is appended straight after sectorUrl, so that value must already
		// end with a query separator.
		this.url = ServerConfig.sectorUrl + "lang=" + AppConfig.language;
		this.handler = handler;
		this.errorHandler = errorHandler;
	}

	public final void run() {
		// One Message serves both outcomes: its obj carries either the SectorData or the
		// exception.
		Message message = Message.obtain();
		try {
			SectorData sectorData = fetch();
			// A null result from the SAX handler sends nothing to either handler.
			if (sectorData != null) {
				message.obj = sectorData;
				this.handler.sendMessage(message);
			}
		} catch (AppException e) {
			// Only AppException is caught here; fetch() converts every checked failure it meets
			// into one.
			message.obj = e;
			errorHandler.sendMessage(message);
		}
	}

	/**
	 * Opens an HTTP connection, streams the response into the SAX reader and returns whatever the
	 * content handler built. Protocol, I/O, parser-setup and SAX errors all map to the same
	 * AppException code, so callers cannot tell them apart.
	 */
	private SectorData fetch() throws AppException  {
		SectorData sectorData;
		
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter("http.connection.timeout",
				300000);
		httpClient.getParams().setIntParameter("http.socket.timeout",
				300000);
		
		try {
			URL sturl = new URL(url);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty InputSource stands in for any external entity or DTD the document
					// references, so parsing reads nothing from those references.
					return new InputSource(new StringReader(""));
				}
			});
			SectorXmlHandler xmlHandler = new SectorXmlHandler();
			xr.setContentHandler(xmlHandler);
			HttpURLConnection urlConnection = (HttpURLConnection) sturl.openConnection();
			// Both timeouts are 300000 ms, which is five minutes for connecting and five for
			// reading.
			urlConnection.setConnectTimeout(300000);
			urlConnection.setReadTimeout(300000);
			InputStream in = null;
			try {
				in = urlConnection.getInputStream();
				InputSource source = new InputSource(in);
				// Declares UTF-8 for the raw byte stream handed to the parser.
				source.setEncoding("UTF-8");
				xr.parse(source);
			} finally {
				// The stream is null if getInputStream() threw, so only an opened stream is
				// closed; the connection is disconnected whether or not parsing succeeded.
				if (in != null) {
					in.close();
				}
				urlConnection.disconnect();
			}
			// The handler's result is read only after parse() returns normally.
			sectorData = xmlHandler.getSectorData();
			return sectorData;
		} catch (ClientProtocolException e) {
			throw new AppException(10001);
		} catch (IOException e) {
			throw new AppException(10001);
		} catch (ParserConfigurationException e) {
			throw new AppException(10001);
		} catch (SAXException e) {
			throw new AppException(10001);
		}
	}
}
