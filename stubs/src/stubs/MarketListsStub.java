package stubs;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the lists the market-information pages load over HTTP: the sector list at
 * ServerConfig.sectorUrl (gui/streamer/sector/xml/SectorLoader, read by SectorXmlHandler), names in
 * the asked language from the "sector" records; and the world indices under AppConfig.baseUrl
 * (gui/streamer/indices/loader/WorldIndicesLoader, gui/snapshot/indices/task/IndexStreamTask), their
 * values worked out like the quote stand-in's from the previous closes of the "world" records, for a
 * signed-in user (b, u, tgt). GET and POST alike.
 */
public final class MarketListsStub {
	private final StubData data;

	private MarketListsStub(StubData data) {
		this.data = data;
	}

	public static void register(HttpServer https, StubData data) {
		MarketListsStub stub = new MarketListsStub(data);
		https.createContext(QuoteServiceStub.BASE + "/Sector/List",
				e -> SignInStub.reply(e, "text/xml", stub.sectors(QuoteServiceStub.params(e))));
		https.createContext(QuoteServiceStub.BASE + "/Quote/WorldIndices",
				e -> SignInStub.reply(e, "text/xml", stub.worldIndices(QuoteServiceStub.params(e))));
	}

	/** sector: code, English, traditional and simplified Chinese names. */
	private String sectors(Map<String, String> q) {
		String language = q.getOrDefault("lang", "en");
		int column = "tc".equals(language) ? 2 : "sc".equals(language) ? 3 : 1;
		StringBuilder out = new StringBuilder("<Sectors>");
		for (String[] r : data.records("sector")) {
			out.append("<Sector code=\"").append(QuoteServiceStub.xml(r[0])).append("\" name=\"").append(QuoteServiceStub.xml(r[column]))
					.append("\"/>");
		}
		return out.append("</Sectors>").toString();
	}

	/** world: code, previous close, short name, English, traditional and simplified Chinese names. */
	private String worldIndices(Map<String, String> q) {
		if (!QuoteServiceStub.signedIn(q)) {
			return "<WorldIndices rc=\"1\" msg=\"Ticket not valid\"/>";
		}
		int minute = QuoteServiceStub.minute(ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")).toLocalTime());
		StringBuilder out = new StringBuilder("<WorldIndices rc=\"0\" msg=\"OK\">");
		for (String[] r : data.records("world")) {
			double close = Double.parseDouble(r[1]);
			double last = new QuoteServiceStub.Instrument(r[0], r[3], r[0], close, r[0].hashCode() & 0xfff).price(minute);
			out.append("<Index code=\"").append(QuoteServiceStub.xml(r[0])).append("\" short=\"").append(QuoteServiceStub.xml(r[2]))
					.append("\" name=\"").append(QuoteServiceStub.xml(r[3])).append("\" tc=\"").append(QuoteServiceStub.xml(r[4]))
					.append("\" sc=\"").append(QuoteServiceStub.xml(r[5])).append(String.format(Locale.ROOT,
							"\" last=\"%.2f\" chg=\"%+.2f\" pct=\"%+.2f%%\"/>", last, last - close, (last - close) / close * 100));
		}
		return out.append("</WorldIndices>").toString();
	}
}
