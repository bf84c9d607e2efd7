package stubs;

import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service tickets issued by the sign-in stand-in to a quote-service user of a broker, and checked by
 * the feed and quote stand-ins.
 */
public final class Tickets {
	private static final ConcurrentHashMap<String, String> issued = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private Tickets() {
	}

	public static String issue(int brokerId, String user) {
		String ticket = "TGT-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		issued.put(brokerId + "|" + user, ticket);
		return ticket;
	}

	public static boolean isValid(int brokerId, String user, String ticket) {
		return ticket != null && ticket.equals(issued.get(brokerId + "|" + user));
	}
}
