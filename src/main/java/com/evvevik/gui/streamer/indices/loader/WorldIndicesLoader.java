package com.evvevik.gui.streamer.indices.loader;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.streamer.indices.model.WorldIndexDetails;
import com.evvevik.gui.streamer.indices.model.WorldIndicesResult;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.xml.handler.BaseXmlHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads the world index list from the quote service now and every ten seconds until stopped, and
 * sends each WorldIndicesResult to the data source. A failure sends AppException 10001 to the
 * error handler and ends the loading.
 */
public final class WorldIndicesLoader implements Runnable {
	private static final long REFRESH_MILLIS = 10000;

	private final Handler dataSource;
	private final Handler errorHandler;
	private volatile boolean running = true;

	public WorldIndicesLoader(Handler dataSource, Handler errorHandler) {
		this.dataSource = dataSource;
		this.errorHandler = errorHandler;
	}

	/** No result reaches the page after this. */
	public final void stop() {
		running = false;
	}

	@Override
	public final void run() {
		while (running) {
			Message message = Message.obtain();
			try (InputStream in = OrderSender.serviceUrl("/Quote/WorldIndices", AppConfig.language).openStream()) {
				message.obj = new ListHandler().parse(new InputSource(in));
			} catch (IOException | SAXException e) {
				message.obj = new AppException(10001);
				if (running) {
					errorHandler.sendMessage(message);
				}
				return;
			}
			if (running) {
				dataSource.sendMessage(message);
			}
			try {
				Thread.sleep(REFRESH_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Index elements of a WorldIndices reply. */
	private static final class ListHandler extends BaseXmlHandler {
		private final WorldIndicesResult result = new WorldIndicesResult();

		ListHandler() {
			output = result;
		}

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes atts) {
			if ("Index".equals(localName)) {
				result.getIndices().add(new WorldIndexDetails(atts));
			}
		}
	}
}
