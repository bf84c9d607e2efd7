/*
 * Checks the middleware wire both ways with a local Blowfish ECB cipher without padding, using the
 * key FeedConfig.decryptKey is set to. Outgoing requests are read off a local ServerSocket and
 * decrypted; incoming replies are encrypted, framed with a 4-byte length and fed to a
 * StreamReader. One Recorder, registered under a single id for every listener type the dispatcher
 * offers, turns each callback into a short string in calls, so a test asserts both the choice and
 * the order of callbacks from one list. The last test drives TimeoutHandler on Robolectric's main
 * looper clock.
 */
package com.evvevik.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evvevik.feed.config.FeedConfig;
import com.evvevik.feed.protocol.StreamReader;
import com.evvevik.listener.AccountInfoListener;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.OrderStatusListener;
import com.evvevik.listener.PortfolioListener;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.StockListener;
import com.evvevik.trade.protocol.response.SequenceResponse;
import com.evvevik.trade.reply.AccountReply;
import com.evvevik.trade.reply.AccountSummaryData;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.FlaggedTextReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.MarketResponse;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.trade.reply.OrderReply;

/**
 * The trade middleware's wire: framed, Blowfish-encrypted tab-separated lines both ways, and the
 * classification of reply lines into listener calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareProtocolTest {
	/**
	 * The same bytes key the test's cipher and FeedConfig.decryptKey, so whatever either side
	 * encrypts the other can decrypt.
	 */
	private static final byte[] KEY = "KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);
	private static final byte ID = 77;

	/**
	 * JUnit makes a new test instance for each test, so calls starts empty every time.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final Recorder recorder = new Recorder();

	@Before
	public void register() {
		// Has to be set before any StreamReader runs, because the reader decrypts with this key.
		FeedConfig.decryptKey = KEY;
		ResponseDispatcher d = ResponseDispatcher.getInstance();
		d.addStockListener(ID, recorder);
		d.addClientListener(ID, recorder);
		d.addAccountInfoListener(ID, recorder);
		d.addPortfolioListener(ID, recorder);
		d.addStatusListener(ID, recorder);
		d.addOrderListener(ID, recorder);
		d.addMarketListener(ID, recorder);
		d.addQuoteListener(ID, recorder);
		d.addOrderStatusListener(ID, recorder);
	}

	@Test
	public void requestGoesOutFramedAndEncrypted() throws Exception {
		// Port 0 lets the system pick a free port, which is then handed to FeedConfig before the
		// connection opens.
		try (ServerSocket server = new ServerSocket(0)) {
			FeedConfig.middlewareHost = "127.0.0.1";
			FeedConfig.middlewarePort = server.getLocalPort();
			ConnectionManager.getInstance().open();
			try (Socket peer = server.accept()) {
				MiddlewareSender.getInstance().sendTradeDateQuery();

				DataInputStream in = new DataInputStream(peer.getInputStream());
				// Each frame is a 4-byte big-endian length, as DataInputStream.readInt reads it,
				// followed by that many body bytes.
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				// Blowfish works on 8-byte blocks and NoPadding adds none, so a valid body is
				// always a whole number of blocks.
				assertEquals(0, body.length % 8);
				String text = new String(blowfish(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8);
				// Only the first CRLF-terminated line is used; its tab-separated third field names
				// the request.
				String[] fields = text.substring(0, text.indexOf("\r\n")).split("\t");
				assertEquals("ReqTradeDate", fields[2]);
			}
		} finally {
			// Disconnecting in finally keeps later tests from sharing this connection even when an
			// assertion fails.
			ConnectionManager.getInstance().disconnect();
		}
	}

	@Test
	public void framedReplyReachesItsListener() throws Exception {
		// A reply line is tab-separated, and its third field names the reply: "TradeDate" carries
		// data, "Load Order Start" carries none.
		byte[] first = blowfish(Cipher.ENCRYPT_MODE, padded("3\t5\tTradeDate\t20261216\r\n"));
		byte[] second = blowfish(Cipher.ENCRYPT_MODE, padded("3\t6\tLoad Order Start\r\n"));
		// The 8 extra bytes are the two 4-byte length prefixes.
		ByteBuffer wire = ByteBuffer.allocate(8 + first.length + second.length);
		wire.putInt(first.length).put(first).putInt(second.length).put(second);

		// run reads frames until the stream ends, on the test thread, so calls is complete when it
		// returns.
		new StreamReader(new ByteArrayInputStream(wire.array())).run();

		assertEquals(Arrays.asList("status 20261216", "orderReset"), calls);
	}

	@Test
	public void linesAreClassifiedByTheirFields() throws Exception {
		// Sending the request sets the change id; a reply carrying that id in its second field is
		// routed as a password change reply.
		MiddlewareSender.getInstance().sendChangePassword("old", "new");
		String changeId = MiddlewareSender.getInstance().getPasswordChangeId();

		// Five lines go in and four calls come out: the unknown reply name yields no call. The
		// portfolio's cash balance is the third number, 300.
		receive("3A\t9\t1\t\t\t\tHK\thost\tu1");
		receive("3\t9\tFilled\t1234");
		receive("3\t" + changeId + "\tY\tPassword changed");
		receive("3\t9\tMoney\t100\t200\t300");
		receive("3\t9\tNo Such Reply\tx");

		assertEquals(Arrays.asList("stock 1", "client Filled", "accountInfo Password changed", "portfolio 300"), calls);
	}

	@Test
	public void listStartsAndEndsReachResetAndRender() throws Exception {
		receive("3\t9\tLoad Order Start");
		receive("3\t9\tLoad Order End");
		receive("3\t9\tStock Start");
		receive("3\t9\tStock\tHK;H;5\t400\t0\t0\t0");
		receive("3\t9\tStock End");
		receive("3\t9\tLoad Ctrade End");
		receive("3\t9\tSys Msg\t001\tDuplicate login");

		// "Sys Msg" yields a logged-in-elsewhere call whose sequence, 3, is the line's leading
		// field.
		assertEquals(Arrays.asList("orderReset", "orderClosed", "marketOpen", "market 5", "marketHalt", "quoteClosed",
				"orderStatus 3"), calls);
	}

	@Test
	public void waitingForAnotherReplyRestartsTheTimeout() {
		AtomicInteger timeouts = new AtomicInteger();
		Duration wait = Duration.ofSeconds(FeedConfig.replyTimeoutSeconds);
		TimeoutHandler.getInstance().schedule(timeouts::incrementAndGet);
		// Robolectric holds the main looper until idleFor advances its clock, so the timeout fires
		// only inside these calls.
		shadowOf(Looper.getMainLooper()).idleFor(wait.dividedBy(2));
		// With a 30-second wait the first schedule is due at 30 s and this one at 45 s; a count of
		// 0 at 44 s shows the first was dropped, and a count of 1 at 45 s shows the second fired
		// once.
		TimeoutHandler.getInstance().schedule(timeouts::incrementAndGet);
		shadowOf(Looper.getMainLooper()).idleFor(wait.minusSeconds(1));
		assertEquals(0, timeouts.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, timeouts.get());
	}

	private void receive(String line) throws Exception {
		// Reply lines end with CRLF, which the reader expects.
		byte[] sealed = blowfish(Cipher.ENCRYPT_MODE, padded(line + "\r\n"));
		ByteBuffer wire = ByteBuffer.allocate(4 + sealed.length);
		wire.putInt(sealed.length).put(sealed);
		new StreamReader(new ByteArrayInputStream(wire.array())).run();
	}

	private static byte[] padded(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		// Rounds up to whole 8-byte blocks with zero bytes: a 21-byte line becomes 24 bytes.
		return Arrays.copyOf(b, (b.length + 7) / 8 * 8);
	}

	private static byte[] blowfish(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(KEY, "Blowfish"));
		return cipher.doFinal(data);
	}

	/**
	 * A single listener for all nine interfaces, so the order of calls across listener types lands
	 * in one list.
	 */
	private final class Recorder implements StockListener, ClientListener, AccountInfoListener, PortfolioListener,
			StatusListener, OrderListener, MarketListener, QuoteListener, OrderStatusListener {
		public void onTradeLoginReply(AccountReply r) { calls.add("stock " + r.getFirst()); }
		public void onOrderStateUpdate(ExtendedOrderReply r) { calls.add("client " + r.getFirst()); }
		public void onPasswordChangeReply(FlaggedTextReply r) { calls.add("accountInfo " + r.getText()); }
		public void onPortfolio(AccountSummaryData d) { calls.add("portfolio " + d.getCashBalance()); }
		public void onTradeDate(DataReply r) { calls.add("status " + r.getData()); }
		public void onOrder(OrderReply r) { calls.add("order"); }
		public void onOrderReset() { calls.add("orderReset"); }
		public void onOrderClosed() { calls.add("orderClosed"); }
		public void onMarket(MarketResponse r) { calls.add("market " + r.getStockCode()); }
		public void onMarketOpen() { calls.add("marketOpen"); }
		public void onMarketHalt() { calls.add("marketHalt"); }
		public void onTradeHistoryRecord(OrderDetailReply r) { calls.add("quote"); }
		public void onTradeHistoryCount(IntegerReply r) { calls.add("quoteSnapshot"); }
		public void onTradeHistoryEnd() { calls.add("quoteClosed"); }
		public void onLoggedInElsewhere(SequenceResponse r) { calls.add("orderStatus " + r.getSequence()); }
	}
}
