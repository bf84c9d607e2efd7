package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the portfolio (watchlist) service the app calls under AppConfig.baseUrl
 * (portfolio/manager/PortfolioRequests through watchlist/task/*; replies read by
 * watchlist/xml/WatchlistParser): /Watchlist/List, Get, Create, Update and Delete keep each user's
 * watchlists (a name and up to 20 stocks of the "stock" records of stubs/data.txt) in memory.
 * Requests carry the broker (b), quote-service user (u) and ticket (tgt) the sign-in stand-in
 * issued, the watchlist id (wid), name (d) and stock codes in slot order (s, empty slots 0 dropped).
 * RES: 0 done, 1 ticket not valid, 2 no such watchlist, 3 a stock unknown or more than 20. GET and
 * POST alike.
 */
public final class PortfolioStub {
	private final StubData data;
	private final AtomicInteger ids = new AtomicInteger(1);
	/** Broker|user to watchlist id to {name, codes...}. */
	private final Map<String, Map<Integer, List<String>>> users = new ConcurrentHashMap<String, Map<Integer, List<String>>>();

	private PortfolioStub(StubData data) {
		this.data = data;
	}

	public static void register(HttpServer https, StubData data) {
		PortfolioStub stub = new PortfolioStub(data);
		for (String action : new String[] { "List", "Get", "Create", "Update", "Delete" }) {
			https.createContext(QuoteServiceStub.BASE + "/Watchlist/" + action,
					e -> SignInStub.reply(e, "text/xml", "<WL>" + stub.answer(action, QuoteServiceStub.params(e)) + "</WL>"));
		}
	}

	private synchronized String answer(String action, Map<String, String> q) {
		if (!QuoteServiceStub.signedIn(q)) {
			return "<RES>1</RES>";
		}
		Map<Integer, List<String>> lists = users.computeIfAbsent(q.get("b") + "|" + q.get("u"), k -> new TreeMap<Integer, List<String>>());
		if (action.equals("List")) {
			StringBuilder out = new StringBuilder("<RES>0</RES><WN>");
			for (Map.Entry<Integer, List<String>> w : lists.entrySet()) {
				out.append(watchlist(w.getKey(), w.getValue()));
			}
			return out.append("</WN>").toString();
		}
		Integer id = action.equals("Create") ? Integer.valueOf(ids.getAndIncrement()) : wid(q);
		if (!action.equals("Create") && !lists.containsKey(id)) {
			return "<RES>2</RES>";
		}
		if (action.equals("Delete")) {
			lists.remove(id);
			return "<RES>0</RES>";
		}
		if (!action.equals("Get")) {
			List<String> stored = stocks(q.getOrDefault("s", ""));
			if (stored == null) {
				return "<RES>3</RES>";
			}
			stored.add(0, q.getOrDefault("d", ""));
			lists.put(id, stored);
		}
		return "<RES>0</RES>" + watchlist(id, lists.get(id));
	}

	/** The codes of known stocks, without empty slots; null if one is unknown or more than 20. */
	private List<String> stocks(String codes) {
		List<String> stored = new ArrayList<String>();
		for (String code : codes.split(",")) {
			if (code.isEmpty()) {
				continue;
			}
			if (!code.matches("\\d+")) {
				return null;
			}
			String plain = String.valueOf(Integer.parseInt(code));
			boolean known = false;
			for (String[] r : data.records("stock")) {
				known |= r[0].equals(plain);
			}
			if (!known && !plain.equals("0")) {
				return null;
			}
			if (known) {
				stored.add(plain);
			}
		}
		return stored.size() > 20 ? null : stored;
	}

	private static Integer wid(Map<String, String> q) {
		try {
			return Integer.valueOf(q.getOrDefault("wid", ""));
		} catch (NumberFormatException e) {
			return Integer.valueOf(-1);
		}
	}

	/** The name goes in CDATA. */
	private static String watchlist(int id, List<String> w) {
		StringBuilder out = new StringBuilder("<W wid=\"" + id + "\"><D><![CDATA[" + w.get(0).replace("]]>", "") + "]]></D><SN>");
		for (String code : w.subList(1, w.size())) {
			out.append("<S rid=\"").append(code).append("\"><C>0</C></S>");
		}
		return out.append("</SN></W>").toString();
	}
}
