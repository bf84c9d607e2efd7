/*
 * Routes decoded feed frames to the pages that asked for them, keyed by the byte listener id each
 * page sent its requests under. For each of the sixteen listener kinds it keeps one map from
 * listener id to listener, built once in the constructor. It keeps two separate market maps for
 * the primary and secondary connections' prices. MessageParser calls the dispatch methods on a
 * connection's reader thread, so every listener callback runs on that thread. Most frames reach
 * only the listener of their id, while index values, status and session events go to every
 * registered listener of that kind.
 */
package com.evvevik.data.manager;

import com.evvevik.core.manager.StreamManager;
import com.evvevik.core.manager.SubscriptionRegistry;
import com.evvevik.core.model.message.DepthData;
import com.evvevik.core.model.message.IndexData;
import com.evvevik.core.model.message.OrderResponse;
import com.evvevik.core.model.message.StatusResponse;
import com.evvevik.core.model.message.TickData;
import com.evvevik.core.model.message.TradeData;
import com.evvevik.data.feed.model.OrderSummary;
import com.evvevik.data.feed.model.PriceInfo;
import com.evvevik.data.feed.model.StatusUpdate;
import com.evvevik.data.feed.model.StreamUpdate;
import com.evvevik.data.listener.AccountListener;
import com.evvevik.data.listener.DepthListener;
import com.evvevik.data.listener.IndexQuoteListener;
import com.evvevik.data.listener.OrderSummaryListener;
import com.evvevik.data.listener.PriceInfoListener;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.data.listener.PriceUpdateListener;
import com.evvevik.data.listener.QuoteListener;
import com.evvevik.data.listener.StatusListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.data.listener.StreamUpdateListener;
import com.evvevik.data.listener.l2Listener;
import com.evvevik.data.message.response.IndexQuoteResponse;
import com.evvevik.data.model.feed.QuoteData;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.data.streaming.response.StockQuote;
import com.evvevik.feed.data.response.PreviousCloseData;
import com.evvevik.feed.listener.PreviousCloseListener;
import com.evvevik.market.listener.BookListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.streaming.listener.NotificationListener;
import com.evvevik.streaming.listener.SessionEventListener;
import com.evvevik.streaming.manager.IndexManager;
import com.evvevik.streaming.message.response.SessionMessage;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The price feed's listeners, by the byte id their page sent its requests under. MessageParser
 * hands every frame here; a frame for a listener id goes to the listeners of that id, status,
 * index values and session events go to all.
 */
public final class DataSubscriptionManager {

	/**
	 * Only these kinds get a map in byKind, so every kind passed to put, remove, get or all must
	 * be one of them. addListener and removeListener walk this array.
	 */
	private static final Class<?>[] KINDS = { PriceListener.class, StockNameListener.class, BookListener.class,
			AccountListener.class, SpreadInfoListener.class, QuoteListener.class, l2Listener.class,
			PreviousCloseListener.class, NotificationListener.class, SessionEventListener.class,
			IndexQuoteListener.class, StatusListener.class, PriceInfoListener.class, StreamUpdateListener.class,
			DepthListener.class, OrderSummaryListener.class };

	private static DataSubscriptionManager instance = null;

	/**
	 * Holds one map per kind from listener id to listener, so each kind keeps at most one listener
	 * per id. Adding a second listener under the same kind and id replaces the first.
	 */
	private final ConcurrentHashMap<Class<?>, ConcurrentHashMap<Byte, Object>> byKind = new ConcurrentHashMap<Class<?>, ConcurrentHashMap<Byte, Object>>();
	/** Market listeners: prices of the primary (1) or the secondary (2) connection. */
	private final ConcurrentHashMap<Byte, ConcurrentHashMap<Byte, Object>> markets = new ConcurrentHashMap<Byte, ConcurrentHashMap<Byte, Object>>();

	/**
	 * Fills every kind's map and both market maps up front, so later lookups need no null checks
	 * on the outer maps.
	 */
	private DataSubscriptionManager() {
		for (Class<?> kind : KINDS) {
			byKind.put(kind, new ConcurrentHashMap<Byte, Object>());
		}
		// Only markets 1 and 2 exist, so addMarketListener and removeMarketListener take no other
		// market value.
		markets.put(Byte.valueOf((byte) 1), new ConcurrentHashMap<Byte, Object>());
		markets.put(Byte.valueOf((byte) 2), new ConcurrentHashMap<Byte, Object>());
	}

	/**
	 * The first caller builds the instance under the class lock, and every later caller gets that
	 * same one.
	 */
	public static synchronized DataSubscriptionManager getInstance() {
		if (instance == null) {
			instance = new DataSubscriptionManager();
		}
		return instance;
	}

	private void put(Class<?> kind, byte id, Object listener) {
		byKind.get(kind).put(Byte.valueOf(id), listener);
	}

	private void remove(Class<?> kind, byte id) {
		byKind.get(kind).remove(Byte.valueOf(id));
	}

	/**
	 * The cast is unchecked, but put stores under a kind only listeners that are of it: the typed
	 * add methods do this, and addListener checks with isInstance.
	 */
	@SuppressWarnings("unchecked")
	private <T> T get(Class<T> kind, byte id) {
		return (T) byKind.get(kind).get(Byte.valueOf(id));
	}

	/**
	 * Copies the values first, so a listener that unregisters during the loop does not change the
	 * list being walked.
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> all(Class<T> kind) {
		return new ArrayList<T>((java.util.Collection<T>) byKind.get(kind).values());
	}

	// registration

	public final void addPriceListener(byte id, PriceListener listener) {
		put(PriceListener.class, id, listener);
	}

	public final void removePriceListener(byte id) {
		remove(PriceListener.class, id);
	}

	public final void addStockNameListener(byte id, StockNameListener listener) {
		put(StockNameListener.class, id, listener);
	}

	public final void removeStockNameListener(byte id) {
		remove(StockNameListener.class, id);
	}

	public final void addBookListener(byte id, BookListener listener) {
		put(BookListener.class, id, listener);
	}

	public final void removeBookListener(byte id) {
		remove(BookListener.class, id);
	}

	public final void addAccountListener(byte id, AccountListener listener) {
		put(AccountListener.class, id, listener);
	}

	public final void removeAccountListener(byte id) {
		remove(AccountListener.class, id);
	}

	public final void addSpreadInfoListener(byte id, SpreadInfoListener listener) {
		put(SpreadInfoListener.class, id, listener);
	}

	public final void removeSpreadInfoListener(byte id) {
		remove(SpreadInfoListener.class, id);
	}

	public final void addQuoteListener(byte id, QuoteListener listener) {
		put(QuoteListener.class, id, listener);
	}

	public final void removeQuoteListener(byte id) {
		remove(QuoteListener.class, id);
	}

	public final void addL2Listener(byte id, l2Listener listener) {
		put(l2Listener.class, id, listener);
	}

	public final void removeL2Listener(byte id) {
		remove(l2Listener.class, id);
	}

	public final void addPreviousCloseListener(byte id, PreviousCloseListener listener) {
		put(PreviousCloseListener.class, id, listener);
	}

	public final void removePreviousCloseListener(byte id) {
		remove(PreviousCloseListener.class, id);
	}

	public final void addNotificationListener(byte id, NotificationListener listener) {
		put(NotificationListener.class, id, listener);
	}

	public final void removeNotificationListener(byte id) {
		remove(NotificationListener.class, id);
	}

	public final void addSessionEventListener(byte id, SessionEventListener listener) {
		put(SessionEventListener.class, id, listener);
	}

	public final void removeSessionEventListener(byte id) {
		remove(SessionEventListener.class, id);
	}

	public final void removeStatusListener(byte id) {
		remove(StatusListener.class, id);
	}

	/** Registers the listener under the id for every feed listener kind it implements. */
	public final void addListener(byte id, Object listener) {
		// A listener that implements several kinds is stored once per kind. For example, a page
		// that is both a PriceListener and a DepthListener gets two entries under its id.
		for (Class<?> kind : KINDS) {
			if (kind.isInstance(listener)) {
				put(kind, id, listener);
			}
		}
	}

	/** Removes the id's listeners of every kind (market listeners stay). */
	public final void removeListener(byte id) {
		// Leaves the SubscriptionRegistry untouched; clearWidget is the method that drops stored
		// requests.
		for (Class<?> kind : KINDS) {
			remove(kind, id);
		}
	}

	/** Market listener: the prices of connection 1 (primary) or 2 (secondary) for the id. */
	public final void addMarketListener(byte id, byte market, PriceListener listener) {
		// Both overloads share one map per market, so a PriceUpdateListener added after a
		// PriceListener for the same id and market replaces it.
		markets.get(Byte.valueOf(market)).put(Byte.valueOf(id), listener);
	}

	public final void addMarketListener(byte id, byte market, PriceUpdateListener listener) {
		markets.get(Byte.valueOf(market)).put(Byte.valueOf(id), listener);
	}

	public final void removeMarketListener(byte id, byte market) {
		markets.get(Byte.valueOf(market)).remove(Byte.valueOf(id));
	}

	public final void subscribe(byte id, IndexQuoteListener listener) {
		put(IndexQuoteListener.class, id, listener);
	}

	public final void subscribe(byte id, StatusListener listener) {
		put(StatusListener.class, id, listener);
	}

	/** Forgets the id's stored subscriptions, so they are not sent again after a new login. */
	public final void clearWidget(byte id) {
		// Touches only the stored requests; the id's listeners stay registered and still get
		// frames already requested.
		SubscriptionRegistry.getInstance().removeAll(id);
	}

	/** Removes everything registered under the id, market listeners too. */
	public final void removeListeners(byte id) {
		// Clears all sixteen kinds and then both markets. removeListener alone would leave the
		// market entries in place.
		removeListener(id);
		removeMarketListener(id, (byte) 1);
		removeMarketListener(id, (byte) 2);
	}

	// dispatch, called by MessageParser on the connection's reader thread

	public final void dispatch(PriceData data) {
		// A primary price first goes to the id's ordinary price listener, then also to the market
		// 1 listener of the same id.
		PriceListener listener = get(PriceListener.class, data.getListenerId());
		if (listener != null) {
			listener.onPrice(data);
		}
		toMarket((byte) 1, data);
	}

	/**
	 * Secondary prices reach only the market 2 listener, never the id's ordinary PriceListener.
	 */
	public final void dispatchSecondary(PriceData data) {
		toMarket((byte) 2, data);
	}

	private void toMarket(byte market, PriceData data) {
		Object listener = markets.get(Byte.valueOf(market)).get(Byte.valueOf(data.getListenerId()));
		// PriceListener is tested first, so an object that implements both interfaces receives
		// onPrice only.
		if (listener instanceof PriceListener) {
			((PriceListener) listener).onPrice(data);
		} else if (listener instanceof PriceUpdateListener) {
			((PriceUpdateListener) listener).onPriceUpdate(data);
		}
	}

	/**
	 * One book frame feeds both kinds registered under its id: the book listener and the volume
	 * listener get the same object.
	 */
	public final void dispatch(BookResponse book) {
		BookListener listener = get(BookListener.class, book.getListenerId());
		if (listener != null) {
			listener.onBook(book);
		}
		l2Listener volumes = get(l2Listener.class, book.getListenerId());
		if (volumes != null) {
			volumes.onVolumeData(book);
		}
	}

	/**
	 * One previous-close frame fans out to up to four listener kinds under its id. Each kind gets
	 * its own wrapper built from the same stock code and previous close.
	 */
	public final void dispatch(QuoteData data) {
		byte id = data.getListenerId();
		AccountListener account = get(AccountListener.class, id);
		if (account != null) {
			account.onQuote(data);
		}
		QuoteListener quote = get(QuoteListener.class, id);
		if (quote != null) {
			quote.onQuote(new StockQuote(data.getStockCode(), data.getPreviousClose()));
		}
		PreviousCloseListener previousClose = get(PreviousCloseListener.class, id);
		if (previousClose != null) {
			previousClose.onPreviousClose(new PreviousCloseData(data.getStockCode(), data.getPreviousClose()));
		}
		NotificationListener notification = get(NotificationListener.class, id);
		if (notification != null) {
			notification.onNotification(new StatusUpdate(data.getStockCode(), data.getPreviousClose()));
		}
	}

	public final void dispatch(StockNameResponse response) {
		StockNameListener listener = get(StockNameListener.class, response.getListenerId());
		if (listener != null) {
			listener.onStockName(response);
		}
	}

	/** The local index names (response code 400000). */
	public final void dispatchLocalIndexNames(StockNameResponse response) {
		// Updates the index list before listReady, so a StreamListener's onQuoteReady already
		// finds the new names in IndexManager.
		IndexManager.getInstance().update(response);
		StreamManager.getInstance().listReady(response.getResponseCode());
	}

	/** The local index details (response code 400200). */
	public final void dispatchCode400200(StockNameResponse response) {
		// Has no listReady call, because the details fill in names that 400000 already announced,
		// and listReady acts on no code but 400000, 400001 and 400002.
		IndexManager.getInstance().update(response);
	}

	/** The index futures names (response code 400002). */
	public final void dispatchCode400002(StockNameResponse response) {
		IndexManager.getInstance().update(response);
		StreamManager.getInstance().listReady(response.getResponseCode());
	}

	/** The stock list (response code 400001). */
	public final void dispatchCode400001(StockNameResponse response) {
		// The stock list goes to InstrumentManager instead of IndexManager, and its ready signal
		// reaches listeners as onStockReady.
		InstrumentManager.getInstance().update(response);
		StreamManager.getInstance().listReady(response.getResponseCode());
	}

	public final void dispatch(AccountData data) {
		SpreadInfoListener listener = get(SpreadInfoListener.class, data.getListenerId());
		if (listener != null) {
			listener.onSpreadInfo(data);
		}
	}

	public final void dispatch(IndexData data) {
		// Builds one response and shares it among every IndexQuoteListener, whatever id they
		// registered under.
		IndexQuoteResponse quote = new IndexQuoteResponse(data.getIndexId(), data.getValue());
		for (IndexQuoteListener listener : all(IndexQuoteListener.class)) {
			listener.onIndexQuote(quote);
		}
	}

	/** A login answer: marks the connection, then tells the status and session listeners. */
	public final void dispatch(StatusResponse status) {
		// Marks the connection authenticated and tells the StreamListeners first, so status
		// listeners calling isPrimaryAuthenticated or isSecondaryAuthenticated already see true.
		// For status 1 or 3, or a status whose connection has no open socket, handleStatus changes
		// nothing.
		StreamManager.getInstance().handleStatus(status.getStatus());
		// Every status, refusals 1 and 3 included, reaches every StatusListener.
		for (StatusListener listener : all(StatusListener.class)) {
			listener.onStatusUpdate(status);
		}
		// A session event fires only for the two ready statuses. A fresh SessionMessage is made
		// per status and shared by all session listeners.
		if (status.getStatus() == 0 || status.getStatus() == 2) {
			SessionMessage session = new SessionMessage();
			for (SessionEventListener listener : all(SessionEventListener.class)) {
				listener.onSessionEvent(session);
			}
		}
	}

	/** An authenticated feed connection was lost. */
	public final void dispatchConnectionLost() {
		// StreamManager calls this only when the connection it closed had been authenticated. A
		// socket that dropped before login tells no one.
		for (SessionEventListener listener : all(SessionEventListener.class)) {
			listener.onConnectionLost();
		}
	}

	// Ticks, trades, depth and order summaries: the streaming quote page's.

	public final void dispatch(TickData data) {
		PriceInfoListener listener = get(PriceInfoListener.class, data.getListenerId());
		if (listener != null) {
			// Each tick builds a new PriceInfo, so the listener may keep it. Which side it is
			// comes from the frame type, not from a field.
			listener.onPriceInfo(new PriceInfo(data.getStockCode(), data.isBid(), data.getPrice(), data.getVolume()));
		}
	}

	public final void dispatch(TradeData data) {
		StreamUpdateListener listener = get(StreamUpdateListener.class, data.getListenerId());
		if (listener != null) {
			// The kind byte widens to the int type, so 33 or 43 stays the same number in
			// StreamUpdate.
			listener.onStreamUpdate(new StreamUpdate(data.getStockCode(), data.getKind(), data.getPrice(), data.getVolume(),
					data.isFiltered()));
		}
	}

	public final void dispatch(DepthData data) {
		DepthListener listener = get(DepthListener.class, data.getListenerId());
		// The depth frame object is passed on as it is, so the listener sees the very price and
		// volume arrays that were decoded.
		if (listener != null) {
			listener.onDepth(data);
		}
	}

	public final void dispatch(OrderResponse data) {
		OrderSummaryListener listener = get(OrderSummaryListener.class, data.getListenerId());
		// Copies the five counts into an OrderSummary. The listener id and the snapshot-or-update
		// flag are not carried over.
		if (listener != null) {
			listener.onOrderSummary(new OrderSummary(data.getStockCode(), data.getBidOrders(), data.getAskOrders(),
					data.getBidVolume(), data.getAskVolume()));
		}
	}

	// A heartbeat needs no answer.

	public final void dispatchHeartbeat() {
	}
}
