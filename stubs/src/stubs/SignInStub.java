package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the sign-in services the app calls after the trade login, at the paths of its own
 * URLs (config/ApiUrls, util/common/ConnectionUtil.ipUrlSecure) on the shared HTTPS server:
 * GetUserToken issues a one-time ticket inside a token (push/manager/PushManager decodes it with
 * TextDecoder, URL-safe Base64); Login checks the ticket sent back in "ep" (EncryptionHandler) and
 * answers the quote-service user, a TGT and the user's permissions (xml/handler/
 * ValidateResponseHandler); Validate answers the heartbeat (push/heartbeat/HeartBeatTask);
 * GetNewsSourceByUser lists the user's news sources (xml/handler/NewsSourceListHandler);
 * GetCountryIP tells whether the caller is outside the country
 * asked for. Users, permissions and news sources come from stubs/data.txt. GET and POST alike, the
 * parameters in the query string.
 */
public final class SignInStub {
	private static final SecureRandom random = new SecureRandom();
	private static final AtomicLong serviceTickets = new AtomicLong(1);

	private final StubData data;
	private final int broker;
	/** User name to {TimeMillis, ticket} of the token issued last and not yet used. */
	private final Map<String, String[]> pending = new ConcurrentHashMap<String, String[]>();

	private SignInStub(StubData data) {
		this.data = data;
		this.broker = Integer.parseInt(data.records("broker").get(0)[0]);
	}

	public static void register(HttpServer https, StubData data) {
		SignInStub stub = new SignInStub(data);
		https.createContext("/XMLServices/User/GetUserToken", e -> reply(e, "text/xml", stub.token(query(e))));
		https.createContext("/XMLServices/User/Login", e -> reply(e, "text/xml", stub.login(e, query(e))));
		https.createContext("/Xml/Secure/Validate.ashx", e -> reply(e, "text/plain", stub.validate(query(e))));
		https.createContext("/Xml/NamingService/GetNewsSourceByUser.ashx", e -> reply(e, "text/xml", stub.news(query(e))));
		https.createContext("/Xml/Location/GetCountryIP.ashx", e -> reply(e, "text/plain", stub.country(e, query(e))));
	}

	/** Token = URL-safe Base64 of TimeMillis + ticket + Broker + User. */
	private String token(Map<String, String> q) {
		String user = q.get("u");
		if (!String.valueOf(broker).equals(q.get("b")) || account(0, user) == null) {
			return "<R><Authenticate>0</Authenticate><Broker>" + broker + "</Broker><User>" + xml(user) + "</User></R>";
		}
		String time = String.valueOf(System.currentTimeMillis());
		String ticket = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		pending.put(user, new String[] { time, ticket });
		String token = Base64.getUrlEncoder().encodeToString((time + ticket + broker + user).getBytes(StandardCharsets.UTF_8));
		return "<R><Authenticate>1</Authenticate><Broker>" + broker + "</Broker><User>" + xml(user) + "</User><Token>" + token
				+ "</Token><TimeMillis>" + time + "</TimeMillis></R>";
	}

	/** ep = URL-safe Base64 of "ME" + TimeMillis + "GA" + ticket + "HUB", with the ticket issued to u. */
	private String login(HttpExchange e, Map<String, String> q) {
		String user = q.get("u");
		String[] account = account(0, user);
		String[] issued = user == null ? null : pending.remove(user);
		String sent;
		try {
			sent = new String(Base64.getUrlDecoder().decode(q.getOrDefault("ep", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException bad) {
			sent = "";
		}
		if (account == null || issued == null || !String.valueOf(broker).equals(q.get("b")) || !issued[0].equals(q.get("et"))
				|| !sent.equals("ME" + issued[0] + "GA" + issued[1] + "HUB")) {
			return "<R><Error>1</Error></R>";
		}
		String quoteUser = account[4];
		return "<R><Authenticate>1</Authenticate><Broker>" + broker + "</Broker><User>" + xml(quoteUser) + "</User><TGT>"
				+ Tickets.issue(broker, quoteUser) + "</TGT><Module>" + account[3].replace(",", ":;") + "</Module><IP>" + caller(e) + "</IP></R>";
	}

	/** A service ticket naming the service when the TGT is valid, else an error number. */
	private String validate(Map<String, String> q) {
		try {
			if (Tickets.isValid(Integer.parseInt(q.get("b")), q.get("u"), q.get("tgt"))) {
				return "ST-" + serviceTickets.getAndIncrement() + "-" + q.get("service");
			}
		} catch (NumberFormatException e) {
			// no broker number
		}
		return "1";
	}

	private String news(Map<String, String> q) {
		String[] account = account(4, q.get("u"));
		StringBuilder out = new StringBuilder("<L>");
		if (account != null && String.valueOf(broker).equals(q.get("b"))) {
			for (String id : account[5].split(",")) {
				for (String[] source : data.records("newssource")) {
					if (source[0].equals(id)) {
						out.append("<Source>").append(descriptions(source)).append("<GroupList>");
						for (String[] group : data.records("newsgroup")) {
							if (group[0].equals(id)) {
								out.append("<Group>").append(descriptions(Arrays.copyOfRange(group, 1, group.length))).append("</Group>");
							}
						}
						out.append("</GroupList></Source>");
					}
				}
			}
		}
		return out.append("</L>").toString();
	}

	private static String descriptions(String[] r) {
		return "<ID>" + r[0] + "</ID><Desp>" + xml(r[1]) + "</Desp><ChiDesp>" + xml(r[2]) + "</ChiDesp><CnDesp>" + xml(r[3])
				+ "</CnDesp><JpDesp>" + xml(r[4]) + "</JpDesp>";
	}

	/** "0" when the caller's address lies in the country asked for (the "country" records), else "1". */
	private String country(HttpExchange e, Map<String, String> q) {
		String address = caller(e);
		for (String[] r : data.records("country")) {
			if (address.startsWith(r[0]) && r[1].equalsIgnoreCase(q.get("country"))) {
				return "0";
			}
		}
		return "1";
	}

	/** The account whose given field (0 login name, 4 quote-service user) is the name. */
	private String[] account(int field, String name) {
		for (String[] r : data.records("account")) {
			if (r[field].equals(name)) {
				return r;
			}
		}
		return null;
	}

	static String caller(HttpExchange e) {
		return e.getRemoteAddress().getAddress().getHostAddress();
	}

	static Map<String, String> query(HttpExchange e) throws IOException {
		e.getRequestBody().readAllBytes();
		Map<String, String> q = new HashMap<String, String>();
		String raw = e.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return q;
	}

	static void reply(HttpExchange e, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		e.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
