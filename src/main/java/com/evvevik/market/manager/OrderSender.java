package com.evvevik.market.manager;

import com.evvevik.chart.service.ChartImageLoader;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.network.task.QuoteRequestTask;
import com.evvevik.session.Session;
import com.evvevik.xml.handler.QuoteReplyHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends requests to the snapshot quote service under AppConfig.baseUrl, each on its own thread.
 * Quote replies reach the IndexListeners of QuoteManager, chart images its QuoteListeners.
 */
public final class OrderSender {

	private static OrderSender instance = null;

	private OrderSender() {
	}

	public static synchronized OrderSender getInstance() {
		if (instance == null) {
			instance = new OrderSender();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	/**
	 * Asks for the given fields of each symbol ("5", "00005", "HSI"): A1 name and display name, A3
	 * lot size, A4 currency, A8 spread type and price band, Q3 last price, Q4 nominal, bid, ask, high
	 * and low, Q10 volume, Q11 change, Q12 change percent. With realTime set the service answers
	 * real-time prices while the user's quota lasts, else delayed ones.
	 */
	public static void subscribe(int brokerId, String user, String ticket, String language, boolean realTime,
			ArrayList<String> symbols, ArrayList<String> fields) {
		try {
			URL url = new URL(AppConfig.baseUrl + "/Quote/Snapshot?" + query(brokerId, user, ticket, language)
					+ "&rt=" + (realTime ? 1 : 0) + "&s=" + encode(join(symbols)) + "&f=" + encode(join(fields)));
			new Thread(new QuoteRequestTask(url, new QuoteReplyHandler())).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Loads the chart image of a code, widthPx by heightPx, for the QuoteListeners. */
	public static void requestChart(final String code, final String language, final int widthPx, final int heightPx) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					QuoteManager.getInstance().dispatchChart(code, ChartImageLoader.fetch(code, language, widthPx, heightPx, ""));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** A URL of the quote service (path under AppConfig.baseUrl) for the user signed in to Session. */
	public static URL serviceUrl(String path, String language) throws IOException {
		Session session = Session.getInstance();
		return new URL(AppConfig.baseUrl + path + "?"
				+ query(session.getBrokerId(), session.getQuoteServiceUser(), session.getTgt(), language));
	}

	/** The parameters every request of the quote service carries. */
	private static String query(int brokerId, String user, String ticket, String language) throws UnsupportedEncodingException {
		return "b=" + brokerId + "&u=" + encode(user) + "&tgt=" + encode(ticket) + "&l=" + encode(language);
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static String join(ArrayList<String> values) {
		return values == null ? "" : String.join(",", values);
	}
}
