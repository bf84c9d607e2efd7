package stubs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the snapshot quote service the app calls under AppConfig.baseUrl
 * (market/manager/OrderSender, WatchlistRegistry; replies read by xml/handler/QuoteReplyHandler and
 * QuoteListHandler): /Quote/Snapshot answers the asked fields of the asked symbols, /Quote/Lists the
 * reference lists (indices, watchlist symbols, spread tables), /Quote/Chart a PNG of a symbol's day
 * (OrderSender.requestChart and the chart dialogs' loaders; rt=0 delayed), the symbol a stock or index
 * code or the code of one of the feed's "index", "future" and "warrant" records.
 * Prices are worked out from the previous closes of the "stock" and "quoteindex" records of
 * stubs/data.txt along the trading minutes of the day (Hong Kong time); a real-time snapshot (rt=1)
 * takes one of the user's "quota", a delayed one is 15 minutes old. Every request must carry the
 * broker (b), quote-service user (u) and ticket (tgt) the sign-in stand-in issued. GET and POST.
 */
public final class QuoteServiceStub {
	static final String BASE = "/mobile/1_0";
	private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int TRADING_MINUTES = 330;

	private final StubData data;
	private final int quota;
	private final Map<String, Integer> used = new ConcurrentHashMap<String, Integer>();

	private QuoteServiceStub(StubData data) {
		this.data = data;
		this.quota = Integer.parseInt(data.records("quota").get(0)[0]);
	}

	public static void register(HttpServer https, StubData data) {
		QuoteServiceStub stub = new QuoteServiceStub(data);
		https.createContext(BASE + "/Quote/Snapshot", e -> SignInStub.reply(e, "text/xml", stub.snapshot(params(e))));
		https.createContext(BASE + "/Quote/Lists", e -> SignInStub.reply(e, "text/xml", stub.lists(params(e))));
		https.createContext(BASE + "/Quote/Chart", e -> stub.chart(e, params(e)));
	}

	private String snapshot(Map<String, String> q) {
		if (!signedIn(q)) {
			return "<QuoteReply rc=\"1\" msg=\"Ticket not valid\"/>";
		}
		String user = q.get("b") + "|" + q.get("u");
		boolean realTime = "1".equals(q.get("rt")) && used.merge(user, 1, Integer::sum) <= quota;
		int now = minute(ZonedDateTime.now(HONG_KONG).toLocalTime());
		int minute = realTime ? now : Math.max(0, now - 15);
		String language = q.getOrDefault("l", "en");
		List<String> fields = List.of(q.getOrDefault("f", "").split(","));
		StringBuilder quotes = new StringBuilder();
		int unknown = 0;
		for (String symbol : q.getOrDefault("s", "").split(",")) {
			if (symbol.isEmpty()) {
				continue;
			}
			Instrument in = find(symbol, language);
			if (in == null) {
				unknown++;
				String code = symbol.toUpperCase().replace(".HK", "");
				code = code.matches("\\d+") ? String.format("%05d", Integer.parseInt(code)) : code;
				quotes.append("<Quote symbol=\"").append(xml(hkSymbol(symbol))).append("\" code=\"").append(xml(code)).append("\" status=\"\"/>");
			} else {
				quotes.append(in.quote(symbol, fields, minute));
			}
		}
		return "<QuoteReply rc=\"0\" msg=\"OK\" time=\"" + ZonedDateTime.now(HONG_KONG).format(TIME) + "\" quota=\""
				+ Math.max(0, quota - used.getOrDefault(user, 0)) + "\" delayed=\"" + (realTime ? 0 : 1) + "\" status=\""
				+ session(LocalTime.now(HONG_KONG)) + "\" trade=\"" + clock(minute) + "\" pending=\"" + unknown + "\">" + quotes
				+ "</QuoteReply>";
	}

	private String lists(Map<String, String> q) {
		if (!signedIn(q)) {
			return "<Lists rc=\"1\"/>";
		}
		String language = q.getOrDefault("l", "en");
		StringBuilder out = new StringBuilder("<Lists rc=\"0\">");
		StringBuilder symbols = new StringBuilder();
		for (String[] r : data.records("quoteindex")) {
			Instrument in = index(r, language);
			String entry = " code=\"" + r[0] + "\" id=\"" + r[1] + "\" status=\"" + r[2] + "\" name=\"" + xml(in.name)
					+ "\" display=\"" + xml(in.display) + "\"/>";
			out.append("<Index").append(entry);
			if (Integer.parseInt(r[1]) >= 2000000) {
				symbols.append("<Symbol").append(entry);
			}
		}
		for (String[] r : data.records("stock")) {
			Instrument in = stock(r);
			symbols.append("<Symbol code=\"").append(r[0]).append("\" name=\"").append(xml(in.name)).append("\" display=\"")
					.append(xml(in.display)).append("\"/>");
		}
		out.append(symbols);
		for (String[] r : data.records("spread")) {
			out.append("<Spread type=\"").append(r[0]).append("\" price=\"").append(r[1]).append("\" step=\"").append(r[2])
					.append("\"/>");
		}
		return out.append("</Lists>").toString();
	}

	/** The day so far of the symbol's price, as a line w by h pixels. */
	private void chart(HttpExchange e, Map<String, String> q) throws IOException {
		String code = q.getOrDefault("code", "");
		Instrument in = !signedIn(q) ? null : find(code, "en") != null ? find(code, "en") : feedItem(code);
		if (in == null) {
			e.sendResponseHeaders(404, -1);
			e.close();
			return;
		}
		int w = Math.max(10, Math.min(2000, Integer.parseInt(q.getOrDefault("w", "400"))));
		int h = Math.max(10, Math.min(2000, Integer.parseInt(q.getOrDefault("h", "200"))));
		int now = minute(ZonedDateTime.now(HONG_KONG).toLocalTime());
		if ("0".equals(q.get("rt"))) {
			now = Math.max(0, now - 15);
		}
		double low = in.price(0), high = low;
		for (int m = 0; m <= now; m++) {
			low = Math.min(low, in.price(m));
			high = Math.max(high, in.price(m));
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.GRAY);
		int close = (int) (h - 1 - (in.previousClose - low) / Math.max(high - low, 1e-9) * (h - 1));
		g.drawLine(0, close, w, close);
		g.setColor(in.price(now) >= in.previousClose ? new Color(0x1E9600) : new Color(0xFF0C00));
		g.setStroke(new BasicStroke(2));
		for (int m = 1; m <= now; m++) {
			g.drawLine((m - 1) * (w - 1) / TRADING_MINUTES, y(in.price(m - 1), low, high, h), m * (w - 1) / TRADING_MINUTES,
					y(in.price(m), low, high, h));
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		e.getResponseHeaders().set("Content-Type", "image/png");
		e.sendResponseHeaders(200, png.size());
		try (OutputStream out = e.getResponseBody()) {
			png.writeTo(out);
		}
	}

	private static int y(double price, double low, double high, int h) {
		return (int) (h - 1 - (price - low) / Math.max(high - low, 1e-9) * (h - 1));
	}

	static boolean signedIn(Map<String, String> q) {
		try {
			return Tickets.isValid(Integer.parseInt(q.getOrDefault("b", "")), q.get("u"), q.get("tgt"));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A stock by its code in any form ("5", "00005", "5.HK"), else an index by its code. */
	private Instrument find(String symbol, String language) {
		String code = symbol.toUpperCase().replace(".HK", "");
		for (String[] r : data.records("stock")) {
			if (code.matches("\\d+") && Integer.parseInt(code) == Integer.parseInt(r[0])) {
				return stock(r);
			}
		}
		for (String[] r : data.records("quoteindex")) {
			if (r[0].equalsIgnoreCase(code)) {
				return index(r, language);
			}
		}
		return null;
	}

	/**
	 * An index, future or warrant the price feed alone knows, by its code (its chart is asked so):
	 * code, name, then the previous close in the fourth field.
	 */
	private Instrument feedItem(String id) {
		for (String kind : new String[] { "index", "future", "warrant" }) {
			for (String[] r : data.records(kind)) {
				if (r[0].equals(id)) {
					return new Instrument(r[0], r[1], r[1], Double.parseDouble(r[3]), Integer.parseInt(r[0]) & 0xfff);
				}
			}
		}
		return null;
	}

	/** stock: code, name, lot size, previous close, currency, spread type. */
	private Instrument stock(String[] r) {
		String code = String.format("%05d", Integer.parseInt(r[0]));
		Instrument in = new Instrument(code, r[1], code + " " + r[1], Double.parseDouble(r[3]), Integer.parseInt(r[0]));
		in.lot = r[2];
		in.currency = r[4];
		in.spreadType = r[5];
		for (String[] s : data.records("spread")) {
			if (s[0].equals(r[5])) {
				in.steps.put(Double.parseDouble(s[1]), Double.parseDouble(s[2]));
			}
		}
		return in;
	}

	/** quoteindex: code, id, status, previous close, English, traditional, simplified Chinese name. */
	static Instrument index(String[] r, String language) {
		String name = "tc".equals(language) ? r[5] : "sc".equals(language) ? r[6] : r[4];
		Instrument in = new Instrument(r[0], name, r[0] + " " + name, Double.parseDouble(r[3]), r[0].hashCode() & 0xfff);
		in.status = r[2];
		return in;
	}

	/** Trading minutes gone at a time of day: 09:30-12:00 and 13:00-16:00, 0 to 330. */
	static int minute(LocalTime t) {
		int m = t.getHour() * 60 + t.getMinute();
		int morning = Math.max(0, Math.min(m, 720) - 570);
		return morning + Math.max(0, Math.min(m, 960) - 780);
	}

	private static String clock(int minute) {
		int m = minute <= 150 ? 570 + minute : 780 + minute - 150;
		return String.format("%02d:%02d:00", m / 60, m % 60);
	}

	private static String session(LocalTime t) {
		int m = t.getHour() * 60 + t.getMinute();
		return m < 540 || m >= 960 ? "Closed" : m < 570 ? "Pre-opening" : m < 720 ? "Morning session" : m < 780 ? "Lunch break"
				: "Afternoon session";
	}

	/** One stock or index and its prices along the day. */
	static final class Instrument {
		final String code;
		final String name;
		final String display;
		final double previousClose;
		final int seed;
		String lot;
		String currency;
		String spreadType;
		String status = "1";
		/** Upper price of each spread range to its step; empty for an index (steps of 0.01). */
		final TreeMap<Double, Double> steps = new TreeMap<Double, Double>();

		Instrument(String code, String name, String display, double previousClose, int seed) {
			this.code = code;
			this.name = name;
			this.display = display;
			this.previousClose = previousClose;
			this.seed = seed;
		}

		/** The price after the given trading minute, rounded to the step of its spread range. */
		double price(int minute) {
			double p = previousClose * (1 + 0.02 * Math.sin((minute + seed * 37) / 45.0) - 0.02 * Math.sin(seed * 37 / 45.0));
			Map.Entry<Double, Double> range = steps.ceilingEntry(p);
			double step = range == null || range.getValue() <= 0 ? 0.01 : range.getValue();
			return Math.round(p / step) * step;
		}

		long volume(int minute) {
			long v = 0;
			for (int m = 0; m <= minute; m++) {
				v += (lot == null ? 100000 : Long.parseLong(lot)) * (1 + (seed + m) % 7) * 10;
			}
			return v;
		}

		String quote(String symbol, List<String> fields, int minute) {
			double last = price(minute), high = last, low = last;
			for (int m = 0; m < minute; m++) {
				high = Math.max(high, price(m));
				low = Math.min(low, price(m));
			}
			double step = steps.isEmpty() ? 0.01 : steps.ceilingEntry(last) == null ? 0.01 : steps.ceilingEntry(last).getValue();
			StringBuilder out = new StringBuilder("<Quote symbol=\"").append(xml(hkSymbol(symbol)))
					.append("\" code=\"").append(code).append("\" status=\"").append(status).append("\" chart=\"1\"");
			if (lot != null) {
				out.append(" type=\"S\"");
			}
			if (fields.contains("A1")) {
				attr(out, "name", name).attr(out, "display", display);
			}
			if (fields.contains("A3") && lot != null) {
				attr(out, "lot", lot);
			}
			if (fields.contains("A4") && currency != null) {
				attr(out, "cur", currency);
			}
			if (fields.contains("A8") && spreadType != null) {
				attr(out, "spread", spreadType).attr(out, "band", spreadType);
			}
			if (fields.contains("Q3")) {
				attr(out, "last", num(last));
			}
			if (fields.contains("Q4")) {
				attr(out, "price", num(last)).attr(out, "bid", num(last - step)).attr(out, "ask", num(last + step));
				attr(out, "high", num(high)).attr(out, "low", num(low));
			}
			if (fields.contains("Q10")) {
				attr(out, "vol", String.valueOf(volume(minute)));
			}
			if (fields.contains("Q11")) {
				attr(out, "chg", num(last - previousClose));
			}
			if (fields.contains("Q12")) {
				attr(out, "pct", String.format(Locale.ROOT, "%.2f", (last - previousClose) / previousClose * 100));
			}
			return out.append("/>").toString();
		}

		private Instrument attr(StringBuilder out, String name, String value) {
			out.append(' ').append(name).append("=\"").append(xml(value)).append('"');
			return this;
		}

		private static String num(double value) {
			return String.format(Locale.ROOT, "%.3f", value);
		}
	}

	/** Query-string and form-body parameters, decoded. */
	static Map<String, String> params(HttpExchange e) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String raw = e.getRequestURI().getRawQuery();
		for (String part : ((raw == null ? "" : raw) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** A stock code answers as "700.HK", known or not; other symbols as asked. */
	static String hkSymbol(String symbol) {
		return symbol.matches("\\d+") ? symbol + ".HK" : symbol;
	}

	static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
