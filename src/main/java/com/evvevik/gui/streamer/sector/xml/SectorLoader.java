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
		this.url = ServerConfig.sectorUrl + "lang=" + AppConfig.language;
		this.handler = handler;
		this.errorHandler = errorHandler;
	}

	public final void run() {
		Message localMessage = Message.obtain();
		try {
			SectorData sectorData = fetch();
			if (sectorData != null) {
				localMessage.obj = sectorData;
				this.handler.sendMessage(localMessage);
			}
		} catch (AppException e) {
			localMessage.obj = e;
			errorHandler.sendMessage(localMessage);
		}
	}

	private SectorData fetch() throws AppException  {
		SectorData sectorData;
		
		HttpClient localHttpClient = new DefaultHttpClient();
		localHttpClient.getParams().setIntParameter("http.connection.timeout",
				300000);
		localHttpClient.getParams().setIntParameter("http.socket.timeout",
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
					return new InputSource(new StringReader(""));
				}
			});
			SectorXmlHandler localXmlHandler = new SectorXmlHandler();
			xr.setContentHandler(localXmlHandler);
			HttpURLConnection urlConnection = (HttpURLConnection) sturl.openConnection();
			urlConnection.setConnectTimeout(300000);
			urlConnection.setReadTimeout(300000);
			InputStream in = null;
			try {
				in = urlConnection.getInputStream();
				InputSource localInputSource = new InputSource(in);
				localInputSource.setEncoding("UTF-8");
				xr.parse(localInputSource);
			} finally {
				if (in != null) {
					in.close();
				}
				urlConnection.disconnect();
			}
			sectorData = localXmlHandler.getSectorData();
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
