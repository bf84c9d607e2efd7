package com.evvevik.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.StubProcess;
import com.evvevik.cwsi.timesync.TimeSync;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.feed.session.UserSession;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.manager.FeatureFlags;
import com.evvevik.push.manager.PushManager;
import com.evvevik.session.Session;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade login and the sign-in after it, through the app's own classes against the stand-ins,
 * driven as the login page drives them. Each case connects anew, so their order does not matter.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	private static final byte KEY = 3;

	@Before
	public void pointAtStandIns() throws Exception {
		StubProcess.start();
		FeedConfig.decryptKey = "KEY_PLACEHOLDER".getBytes();
		FeedConfig.token = "127.0.0.1";
		FeedConfig.mode = 20100;
	}

	@Test
	public void goodUserConnectsAndSignsInWithItsPermissions() throws Exception {
		TimeSync.getInstance().parse("http://xml.quotes.example/Xml/StaticInfo/GetTime.ashx");
		UserSession.getInstance().setDeviceId(TimeSync.getInstance().getTime().getValue());

		CountDownLatch connectOk = new CountDownLatch(1);
		ConnectionManager.getInstance().addListener(KEY, new Page(null));
		ResponseDispatcher.getInstance().addTradeListener(KEY, reply -> connectOk.countDown());
		login("demo", "demo123");
		await(connectOk);

		CountDownLatch signedIn = new CountDownLatch(1);
		AtomicBoolean valid = new AtomicBoolean();
		PushManager.getInstance().addSessionListener(KEY, new SessionListener() {
			public void onSessionValid() {
				valid.set(true);
				signedIn.countDown();
			}

			public void onSessionInvalid() {
				signedIn.countDown();
			}
		});
		FeatureFlags.getInstance().clearFlags();
		PushManager.getInstance().requestTicket("demo", "com.evvevik.cwsi.mtrader.activity");
		await(signedIn);

		assertTrue(valid.get());
		assertEquals(Set.of("MT_TELETEXT", "MT_INDEX_FUTURES", "MT_STOCK_WATCH", "MT_NEWS_BUTTON", "MT_CHINA_DISCOUNT"),
				FeatureFlags.getInstance().getFlags());
		assertEquals("qsdemo", Session.getInstance().getQuoteServicePassword());
	}

	@Test
	public void wrongPasswordEndsInTheNLetter() throws Exception {
		CountDownLatch rejected = new CountDownLatch(1);
		ConnectionManager.getInstance().addListener(KEY, new Page(rejected));
		login("demo", "wrong");
		await(rejected);

		assertEquals("N", UserSession.getInstance().getChannel());
	}

	private static void login(String user, String password) {
		UserSession.getInstance().setPassword("PASSWORD_PLACEHOLDER");
		UserSession.getInstance().markInitialized();
		ConnectionManager.getInstance().connect(user, password);
	}

	/** Replies arrive on background threads; the opening packet goes through a main-thread Handler. */
	private static void await(CountDownLatch latch) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!latch.await(20, TimeUnit.MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no answer from the stand-ins");
			}
		}
	}

	/** What the login page does on the connection callbacks. */
	private static final class Page implements ConnectionListener {
		private final CountDownLatch rejected;

		Page(CountDownLatch rejected) {
			this.rejected = rejected;
		}

		public void onReset() {
			MiddlewareSender.getInstance().sendDataRequest();
		}

		public void onDisconnected() {
			if (rejected != null) {
				rejected.countDown();
			}
		}

		public void onConnected() {
		}

		public void onError() {
			onDisconnected();
		}
	}
}
