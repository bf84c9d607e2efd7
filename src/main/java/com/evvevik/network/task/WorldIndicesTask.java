package com.evvevik.network.task;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.error.AppException;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.xml.handler.BaseXmlHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads the world index list from the quote service now and every ten seconds until stopped, and
 * sends what each new handler of the subclass reads from it to the listener. A failure sends
 * AppException 10001 to the error handler and ends the loading.
 */
public abstract class WorldIndicesTask implements Runnable {
	private static final long REFRESH_MILLIS = 10000;

	private final Handler listener;
	private final Handler errorHandler;
	private volatile boolean running = true;

	protected WorldIndicesTask(Handler listener, Handler errorHandler) {
		this.listener = listener;
		this.errorHandler = errorHandler;
	}

	/** A handler for one reply. */
	protected abstract BaseXmlHandler newHandler();

	/** No result reaches the page after this. */
	public final void stop() {
		running = false;
	}

	@Override
	public final void run() {
		while (running) {
			Message message = Message.obtain();
			try (InputStream in = OrderSender.serviceUrl("/Quote/WorldIndices", AppConfig.language).openStream()) {
				message.obj = newHandler().parse(new InputSource(in));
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
}
