package stubs;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the time service that the login page asks before it logs in
 * (cwsi/main/activity/ServerTimeSyncTask, parsed by cwsi/timesync/TimeSync): the HTTP path of
 * "http://xml.quotes.example/Xml/StaticInfo/GetTime.ashx" answers this machine's clock and the
 * caller's address. GET and POST alike.
 */
public final class TimeStub {
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private TimeStub() {
	}

	public static void register(HttpServer http) {
		http.createContext("/Xml/StaticInfo/GetTime.ashx", e -> {
			SignInStub.query(e);
			long now = System.currentTimeMillis();
			SignInStub.reply(e, "text/xml", "<Time><DateTime>" + LocalDateTime.now().format(DATE_TIME) + "</DateTime><TimeMillis>"
					+ now + "</TimeMillis><IP>" + SignInStub.caller(e) + "</IP></Time>");
		});
	}
}
