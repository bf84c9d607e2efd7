package com.evvevik.gui.streamer.indices.loader;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.streamer.indices.model.WorldIndexDetails;
import com.evvevik.gui.streamer.indices.model.WorldIndicesResult;
import com.evvevik.market.manager.OrderSender;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads the world index list from the quote service (/Quote/WorldIndices: a WorldIndices element,
 * rc 0 when served, with one Index element per index) to the data source; a failure goes to the
 * error source as AppException 10001. Nothing is handed on after stop().
 */
public final class WorldIndicesLoader implements Runnable {

	private final Handler dataSource;
	private final ChartDataSource errorSource;
	private volatile boolean stopped = false;

	public WorldIndicesLoader(Handler dataSource, ChartDataSource errorSource) {
		this.dataSource = dataSource;
		this.errorSource = errorSource;
	}

	public final void stop() {
		stopped = true;
	}

	@Override
	public final void run() {
		final WorldIndicesResult result = new WorldIndicesResult();
		final String[] rc = { null };
		try (InputStream in = OrderSender.serviceUrl("/Quote/WorldIndices", AppConfig.language).openStream()) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if ("WorldIndices".equals(qName)) {
						rc[0] = attributes.getValue("rc");
					} else if ("Index".equals(qName)) {
						result.getIndices().add(new WorldIndexDetails(attributes));
					}
				}
			});
			if (!"0".equals(rc[0])) {
				throw new IOException("world indices refused: " + rc[0]);
			}
			if (!stopped) {
				dataSource.sendMessage(Message.obtain(dataSource, 0, result));
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			if (!stopped) {
				errorSource.sendMessage(Message.obtain(errorSource, 0, new AppException(10001)));
			}
		}
	}
}
