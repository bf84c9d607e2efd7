package com.evvevik.trade.order;

import com.evvevik.chart.service.ChartImageLoader;
import com.evvevik.chart.service.ChartManager;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.util.common.ContextRegistry;

import java.io.IOException;

/**
 * Loads the chart picture of the stock the quote page watches (CURRENT_WATCHING_STOCK_CODE) for
 * the ChartManager listeners.
 */
public final class OrderSender {

	private static OrderSender instance = null;

	public static synchronized OrderSender getInstance() {
		if (instance == null) {
			instance = new OrderSender();
		}
		return instance;
	}

	/**
	 * Asks for the chart of the given type (1xxxxxx real-time, 2xxxxxx delayed), width by height
	 * pixels, on its own thread; realTime asks for real-time prices.
	 */
	public final void send(final boolean realTime, final int type, final int width, final int height) {
		final Object code = ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE");
		if (code == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ChartManager.getInstance().dispatch(code.toString(), ChartImageLoader.fetch(code.toString(), AppConfig.language,
							width, height, "&rt=" + (realTime ? 1 : 0) + "&type=" + type));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
