package com.evvevik.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvevik.StubProcess;
import com.evvevik.gui.model.NewsList;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.gui.snapshot.indices.model.IndexItem;
import com.evvevik.gui.snapshot.indices.model.IndexResult;
import com.evvevik.gui.snapshot.indices.task.IndexStreamTask;
import com.evvevik.gui.utils.NewsLoader;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.Quote;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.MarketDataListener;
import com.evvevik.market.listener.QuoteListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.manager.PushManager;
import com.evvevik.session.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The snapshot quote and portfolio services through the app's own classes against the stand-ins,
 * after the app's sign-in (PushManager) has given Session a quote-service user and ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteAndPortfolioServiceTest {
	private static final byte KEY = 9;

	private final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	@Before
	public void signIn() throws Exception {
		StubProcess.start();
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
	public void quoteRequestForTwoSymbolsReachesItsListenerWithBoth() throws Exception {
		QuoteManager.getInstance().subscribe(KEY, replies::add);
		request(Session.getInstance().getTgt(), "5", "700");
		MarketData data = (MarketData) next();

		assertTrue(data.isSuccess());
		assertEquals(2, data.getQuotes().size());
		QuoteInfo hsbc = data.getQuotes().get(0);
		QuoteInfo tencent = data.getQuotes().get(1);
		assertEquals(Arrays.asList("5.HK", "00005", "HSBC HOLDINGS"), Arrays.asList(hsbc.getSymbol(), hsbc.getCode(), hsbc.getName()));
		assertEquals(Arrays.asList("700.HK", "00700", "TENCENT"), Arrays.asList(tencent.getSymbol(), tencent.getCode(), tencent.getName()));
		// prices move at most 4 % from the previous close (62.50, 368.20); fields not asked for stay -1
		// (the change NaN)
		assertEquals(62.5F, hsbc.getLastPrice(), 62.5F * 0.04F);
		assertEquals(368.2F, tencent.getLastPrice(), 368.2F * 0.04F);
		assertEquals(-1L, hsbc.getVolume());
		assertTrue(Float.isNaN(tencent.getChange()));
		QuoteManager.getInstance().unsubscribe(KEY);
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

	@Test
	public void connectingLoadsTheReferenceListsAndTellsTheListeners() throws Exception {
		WatchlistRegistry.getInstance().clear();
		MarketDataListener listener = () -> replies.add("connected");
		WatchlistRegistry.getInstance().addListener(listener);
		WatchlistRegistry.getInstance().connect("tc");
		assertEquals("connected", next());
		WatchlistRegistry.getInstance().removeListener(listener);

		assertTrue(WatchlistRegistry.getInstance().isConnected());
		assertEquals("恒生指數", WatchlistRegistry.getInstance().getIndexSnapshotList().getEntries().get(0).getName());
		assertTrue(WatchlistRegistry.getInstance().getWatchlist().getEntries().get(0).getDisplayName().contains("HSIF"));
		// HSBC at 62.50 moves by 0.05 (spread type 1)
		assertEquals(0.05F, WatchlistRegistry.getInstance().getSpreadTables().get((byte) 1).getSpreadValue(62.5F, true), 1e-6F);
	}

	@Test
	public void aChartImageReachesTheQuoteListenersWithItsCode() throws Exception {
		QuoteManager.getInstance().registerQuoteListener(KEY, new QuoteListener() {
			public void onQuoteUpdate(Quote quote) {
				replies.add(quote);
			}

			public void onImageLoaded(BitmapDrawable image) {
				replies.add(image);
			}
		});
		OrderSender.requestChart("HSI", "tc", 400, 105);
		assertEquals(400, ((BitmapDrawable) next()).getBitmap().getWidth());
		assertEquals("HSI", ((Quote) next()).getCode());
		QuoteManager.getInstance().unsubscribe(KEY);
	}

	@Test
	public void theWorldIndexListIsLoadedUntilStopped() throws Exception {
		IndexStreamTask task = new IndexStreamTask(collecting(), collecting());
		new Thread(task).start();
		IndexResult result = (IndexResult) next();
		task.stop();

		assertNull(result.getErrorMessage());
		IndexItem dow = result.getItems().get(0);
		assertEquals(Arrays.asList("Dow Jones Industrial Average", "Dow Jones", "道琼斯工业平均指数", "道瓊斯工業平均指數"),
				Arrays.asList(dow.getPrimaryName(), dow.getSecondaryName(), dow.getTertiaryName(), dow.getQuaternaryName()));
		assertEquals(38950.2F, Float.parseFloat(dow.getLast()), 38950.2F * 0.04F);
		assertEquals(4, result.getItems().size());
	}

	@Test
	public void theNewsListHoldsTheUsersSourcesWithTheirGroups() throws Exception {
		NewsLoader.load(RuntimeEnvironment.getApplication(), replies::add);
		ArrayList<WatchlistItem> sources = ((NewsList) next()).getItems();

		assertEquals(Arrays.asList("1", "2"), Arrays.asList(sources.get(0).getId(), sources.get(1).getId()));
		assertEquals("Company announcements", sources.get(0).getPricingCode());
		assertEquals(Arrays.asList("11", "12"), Arrays.asList(sources.get(0).getItems().get(0).getCode(),
				sources.get(0).getItems().get(1).getCode()));
	}

	@Test
	public void watchlistIsCreatedFetchedUpdatedAndDeleted() throws Exception {
		Listener listener = new Listener();
		HoldingSet set = new HoldingSet();
		set.setName("Banks & tech");
		set.setPosition(0, 5);
		set.setPosition(1, 700);
		PortfolioRequests.createPortfolio(listener, set);
		HoldingSet created = (HoldingSet) next();
		assertTrue(created.getId() != HoldingSet.DEFAULT_ID);
		assertEquals("Banks & tech", created.getName());
		assertEquals(Map.of(0, 5, 1, 700), created.getPositions());

		HoldingsRegistry.getInstance().register(KEY, () -> replies.add("refreshed"));
		HoldingsRegistry.getInstance().refresh();
		assertEquals("refreshed", next());
		HoldingsRegistry.getInstance().unregister(KEY);
		assertTrue(ids(HoldingsRegistry.getInstance().getHoldings()).contains(created.getId()));

		created.setPosition(0, 0);
		created.setPosition(2, 939);
		PortfolioRequests.updatePortfolio(listener, created);
		assertEquals(Map.of(0, 700, 1, 939), ((HoldingSet) next()).getPositions());

		PortfolioRequests.requestPortfolio(listener, created.getId());
		HoldingSet fetched = (HoldingSet) next();
		assertEquals("Banks & tech", fetched.getName());
		assertEquals(Map.of(0, 700, 1, 939), fetched.getPositions());

		PortfolioRequests.deleteWatchlist(listener, created.getId());
		assertEquals(0, next());
		PortfolioRequests.requestPortfolio(listener, created.getId());
		assertEquals(HoldingSet.DEFAULT_ID, ((HoldingSet) next()).getId());
	}

	private static void request(String ticket, String... symbols) {
		Session session = Session.getInstance();
		OrderSender.subscribe(session.getBrokerId(), session.getQuoteServicePassword(), ticket, OrderTypeMapper.map((byte) 1),
				false, new ArrayList<String>(Arrays.asList(symbols)), new ArrayList<String>(Arrays.asList("A1", "Q3")));
	}

	/** Replies come on background threads, or through main-thread Handlers. */
	private Object next() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			Object reply = replies.poll(20, TimeUnit.MILLISECONDS);
			if (reply != null) {
				return reply;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no answer from the stand-ins");
	}

	private Handler collecting() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				replies.add(message.obj);
			}
		};
	}

	private static List<Integer> ids(ArrayList<HoldingSet> sets) {
		List<Integer> ids = new ArrayList<Integer>();
		for (HoldingSet set : sets) {
			ids.add(set.getId());
		}
		return ids;
	}

	private final class Listener implements PortfolioListener {
		public void onListFetched(ArrayList<HoldingSet> watchlists) {
			replies.add(watchlists);
		}

		public void onWatchlistFetched(HoldingSet watchlist) {
			replies.add(watchlist);
		}

		public void onResultSaved(HoldingSet watchlist) {
			replies.add(watchlist);
		}

		public void onWatchlistSaved(HoldingSet watchlist) {
			replies.add(watchlist);
		}

		public void onCountFetched(int result) {
			replies.add(result);
		}
	}
}
