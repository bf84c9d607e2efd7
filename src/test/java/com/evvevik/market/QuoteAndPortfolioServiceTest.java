/*
 * Checks QuoteManager's reply path for a refused quote request. Before each test, StubProcess is
 * started and PushManager is asked for a ticket; the test then waits up to 20 seconds for a valid
 * session before removing its listener. The test subscribes a listener that puts every reply onto
 * a blocking queue. It sends a subscription through OrderSender with a ticket that was never
 * issued, and expects an unsuccessful MarketData with no quotes.
 */
package com.evvevik.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.StubProcess;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.manager.PushManager;
import com.evvevik.session.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The snapshot quote service through the app's own classes against the stand-in,
 * after the app's sign-in (PushManager) has given Session a quote-service user and ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteAndPortfolioServiceTest {
	/**
	 * The same key registers and removes both the session listener and the quote subscriber.
	 */
	private static final byte KEY = 9;

	private final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	@Before
	public void signIn() throws Exception {
		StubProcess.start();
		// The latch opens on the first onSessionValid; invalid sessions are ignored, so a failed
		// sign-in shows up only as the await timing out.
		CountDownLatch signedIn = new CountDownLatch(1);
		PushManager.getInstance().addSessionListener(KEY, new SessionListener() {
			public void onSessionValid() {
				signedIn.countDown();
			}

			public void onSessionInvalid() {
			}
		});
		PushManager.getInstance().requestTicket("demo", "com.evvevik.cwsi.mtrader.activity");
		assertTrue("signed in", signedIn.await(20, TimeUnit.SECONDS));
		PushManager.getInstance().removeSessionListener(KEY);
	}

	@Test
	public void aTicketNotIssuedIsRefusedAndTheListenerHearsIt() throws Exception {
		QuoteManager.getInstance().subscribe(KEY, replies::add);
		request("TGT-not-issued", "5");
		MarketData data = (MarketData) next();

		assertFalse(data.isSuccess());
		assertTrue(data.getQuotes().isEmpty());
		QuoteManager.getInstance().unsubscribe(KEY);
	}

	private static void request(String ticket, String... symbols) {
		Session session = Session.getInstance();
		// The broker id and quote user come from the Session filled in at sign-in; the caller
		// supplies only the ticket and symbols, and the fixed list A1, Q3 is passed as the last
		// argument.
		OrderSender.subscribe(session.getBrokerId(), session.getQuoteServiceUser(), ticket, OrderTypeMapper.map((byte) 1),
				false, new ArrayList<String>(Arrays.asList(symbols)), new ArrayList<String>(Arrays.asList("A1", "Q3")));
	}

	/** Replies come on background threads, or through main-thread Handlers. */
	private Object next() throws InterruptedException {
		// Polls in 20 ms slices for up to 20 seconds, idling the main looper between polls so
		// replies posted to main-thread Handlers are delivered too.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			Object reply = replies.poll(20, TimeUnit.MILLISECONDS);
			if (reply != null) {
				return reply;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no answer from the stand-ins");
	}
}
