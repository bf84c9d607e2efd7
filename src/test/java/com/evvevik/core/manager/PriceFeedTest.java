/*
 * Exercises the price feed end to end under Robolectric, using the app's own singletons. Each test
 * first starts StubProcess and signs in through PushManager's ticket request. It then points
 * StreamManager at the local feed host and logs the primary connection in with a
 * ServiceLoginRequest written by SocketWriter. Answers arrive as callbacks to listeners registered
 * under the byte keys below, so every wait goes through await, which also drains the main looper.
 * end undoes, on the shared singletons, what the tests set up: the connection, the stored
 * subscriptions and both keys' listeners.
 */
package com.evvevik.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvevik.StubProcess;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.listener.StatusListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.market.exception.DataException;
import com.evvevik.net.SocketWriter;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.manager.PushManager;
import com.evvevik.session.Session;
import com.evvevik.stream.listener.StreamListener;
import com.evvevik.stream.message.request.ServiceLoginRequest;
import com.evvevik.util.common.PreferenceStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The price feed through the app's classes against the feed stand-in, after a sign-in through
 * PushManager against the sign-in stand-in, as the login page does.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceFeedTest {
	/**
	 * Listener keys. PAGE subscribes and counts its updates. OTHER only listens, so any price
	 * routed to it counts as a miss. LOGIN holds the session and stream listeners added in signIn.
	 */
	private static final byte PAGE = 40, OTHER = 41, LOGIN = 42;

	/**
	 * Counted down by onLoginReady. The tests that log in with the issued ticket wait on it before
	 * subscribing. JUnit builds a new instance for each test, so each test starts with a fresh
	 * latch.
	 */
	private final CountDownLatch ready = new CountDownLatch(1);

	@Before
	public void signIn() throws Exception {
		StubProcess.start();
		CountDownLatch signedIn = new CountDownLatch(1);
		// onSessionInvalid calls fail inside the callback. The answer is posted to the main looper
		// and runs during await's idle, so a refusal fails the test there instead of ending in the
		// 20-second timeout.
		PushManager.getInstance().addSessionListener(LOGIN, new SessionListener() {
			public void onSessionValid() {
				signedIn.countDown();
			}

			public void onSessionInvalid() {
				fail("sign-in refused");
			}
		});
		PushManager.getInstance().requestTicket("demo", "com.evvevik.cwsi.mtrader.activity");
		await(signedIn);
		Context context = RuntimeEnvironment.getApplication();
		// The feed host must be stored before loadSettings reads the preferences, so these two
		// lines keep this order.
		PreferenceStore.putString(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.FEED_HOST_KEY, "127.0.0.1");
		StreamManager.getInstance().loadSettings(context);
		// Only onLoginReady matters to these tests; the other callbacks are left empty on purpose.
		StreamManager.getInstance().addListener(LOGIN, new StreamListener() {
			public void onLoginReady() {
				ready.countDown();
			}

			public void onLoginComplete() {
			}

			public void onQuoteReady() {
			}

			public void onStockReady() {
			}

			public void onMarketReady() {
			}
		});
	}

	@After
	public void end() {
		// Clearing the registry matters because stored subscriptions are sent again on a new
		// login, as the last test shows. Without it, one test's subscriptions would reach the
		// next.
		StreamManager.getInstance().disconnect();
		SubscriptionRegistry.getInstance().clear();
		DataSubscriptionManager.getInstance().removeListeners(PAGE);
		DataSubscriptionManager.getInstance().removeListeners(OTHER);
	}

	/** What TradingConnectTask (mode 1) and IndexFuturesConnectTask (mode 2) do. */
	private static void login(byte mode, String ticket) {
		// Mode 1 resets and writes to the primary connection; any other mode uses the secondary
		// one. SocketWriter.run is called directly, so the login request is written on the test
		// thread before login returns. The answer still arrives later, through the listeners.
		StreamManager streams = StreamManager.getInstance();
		if (mode == 1) {
			streams.resetPrimaryConnection();
		} else {
			streams.resetSecondaryConnection();
		}
		Session s = Session.getInstance();
		new SocketWriter(mode, mode == 1 ? streams.getPrimaryConnection() : streams.getSecondaryConnection(),
				new ServiceLoginRequest(mode, s.getBrokerId(), s.getQuoteServiceUser(), ticket).getData()).run();
	}

	@Test
	public void aWrongTicketIsRefusedAndRequestsFail() throws Exception {
		// A status of 1 on the PAGE key is taken as the refusal; any other status is ignored.
		CountDownLatch refused = new CountDownLatch(1);
		DataSubscriptionManager.getInstance().subscribe(PAGE, (StatusListener) status -> {
			if (status.getStatus() == 1) {
				refused.countDown();
			}
		});
		// A ticket the sign-in never issued, so the login must be refused.
		login((byte) 1, "TGT-forged");
		await(refused);
		assertFalse(StreamManager.getInstance().isPrimaryAuthenticated());
		// With the primary connection not authenticated, subscribePrice has to throw
		// DataException. If it returns normally, the test fails.
		try {
			MarketDataRequests.subscribePrice(PAGE, 700);
			fail("a request went out on a refused connection");
		} catch (DataException expected) {
			// the connection is not logged in
		}
	}

	@Test
	public void pricesReachTheListenerOfTheirIdUntilUnsubscribed() throws Exception {
		// Logs in with the ticket the sign-in in signIn left in Session.
		login((byte) 1, Session.getInstance().getTgt());
		await(ready);
		// wrong counts PAGE updates that carry another stock code or a price of zero or below.
		// others counts any update routed to OTHER. Both must still be zero at the end.
		AtomicInteger prices = new AtomicInteger(), others = new AtomicInteger(), wrong = new AtomicInteger();
		// Three updates are awaited, so the feed must keep sending and not just answer once.
		CountDownLatch updates = new CountDownLatch(3);
		DataSubscriptionManager.getInstance().addPriceListener(PAGE, data -> {
			if (data.getStockCode() != 700 || data.getPrice() <= 0) {
				wrong.incrementAndGet();
			}
			prices.incrementAndGet();
			updates.countDown();
		});
		DataSubscriptionManager.getInstance().addPriceListener(OTHER, data -> others.incrementAndGet());
		MarketDataRequests.subscribePrice(PAGE, 700);
		await(updates);

		// The first sleep lets updates already in flight land before the count is reset. The
		// second gives a one-second window in which any further update for 700 would make prices
		// non-zero.
		MarketDataRequests.unsubscribePrice(PAGE, 700);
		Thread.sleep(500);
		prices.set(0);
		Thread.sleep(1000);
		assertEquals(0, prices.get());
		assertEquals(0, others.get() + wrong.get());
	}

	@Test
	public void storedSubscriptionsAreSentAgainAfterANewLogin() throws Exception {
		login((byte) 1, Session.getInstance().getTgt());
		await(ready);
		CountDownLatch first = new CountDownLatch(1);
		PriceListener listener = data -> first.countDown();
		DataSubscriptionManager.getInstance().addPriceListener(PAGE, listener);
		MarketDataRequests.subscribePrice(PAGE, 5);
		await(first);

		// A second login on the same connection. The subscription to 5 is still stored, and
		// subscribePrice is not called again.
		login((byte) 1, Session.getInstance().getTgt());
		// ready is already at zero here, so only this new listener's two updates show that the
		// stored subscription was resent after the login and keeps flowing.
		CountDownLatch again = new CountDownLatch(2);
		DataSubscriptionManager.getInstance().addPriceListener(PAGE, data -> again.countDown());
		await(again);
	}

	/** Callbacks come on the feed's reader threads; the sign-in posts to the main looper. */
	private static void await(CountDownLatch latch) throws InterruptedException {
		// Polls in 20 ms steps, idling the main looper between them so callbacks posted there run
		// on this thread. It fails once 20 seconds pass without the latch reaching zero.
		long end = System.currentTimeMillis() + 20000;
		while (!latch.await(20, TimeUnit.MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no answer from the stand-ins");
			}
		}
	}
}
