package com.evvevik.gui.snapshot.indices.task;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.gui.snapshot.indices.model.IndexItem;
import com.evvevik.gui.snapshot.indices.model.IndexResult;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.xml.handler.BaseXmlHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads the world index list from the quote service now and every ten seconds until stopped, and
 * sends each IndexResult (with the server's message when it refused) to the listener. A failure
 * sends AppException 10001 to the error handler and ends the loading.
 */
public final class IndexStreamTask implements Runnable {
	private static final long REFRESH_MILLIS = 10000;

	private final Handler listener;
	private final Handler errorHandler;
	private volatile boolean running = true;

	public IndexStreamTask(Handler listener, Handler errorHandler) {
		this.listener = listener;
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
				listener.sendMessage(message);
			}
			try {
				Thread.sleep(REFRESH_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A WorldIndices reply: its Index elements, or its msg when rc is not 0. */
	private static final class ListHandler extends BaseXmlHandler {
		private IndexResult result = null;

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes atts) {
			if ("WorldIndices".equals(localName)) {
				result = new IndexResult("0".equals(atts.getValue("rc")) ? null : atts.getValue("msg"));
				output = result;
			} else if ("Index".equals(localName) && result != null) {
				result.getItems().add(new IndexItem(atts));
			}
		}
	}
}
