package com.evvevik.data.request;

import com.evvevik.core.common.Protocol;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.core.manager.SubscriptionRegistry;
import com.evvevik.core.model.Subscription;
import com.evvevik.market.exception.DataException;
import com.evvevik.net.SocketWriter;
import com.evvevik.stream.error.StreamExceptionFactory;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The price feed's requests. Each is one frame (Protocol) with the payload: short request code,
 * byte listener id (the first argument: the answers go to the listeners of that id), byte action
 * (0 stop, 1 answer once, 2 answer and keep sending updates), byte side (1 bid, 0 ask or none),
 * byte parameter (language 1-4, book level or flags), int list (0, or the list a names request
 * asks for), short count, then count int instrument codes.
 * <p>
 * Codes and answers: 22 prices (23 snapshot, 24 updates); 34 bid / 37 ask book (35/36, 38/39);
 * 40 trades (41/42); 25 bid / 28 ask ticks (26/27, 29/30); 32 depth of a side (33/43); 46 order
 * summary (47/0x6954); 44 previous close (45); 100 names (101); 102 static data (103). Lists asked by a names request: 400000 local index names, 400200 their long
 * names, 400002 index futures (secondary connection), 400001 stock list.
 * <p>
 * A subscription (action 2) is kept in SubscriptionRegistry, one per instrument, and dropped by
 * the matching stop; MessageParser sends the kept ones again when the connection reports status
 * 1000. Frames go out in order on one writer thread. When the connection is not logged in, the
 * call throws DataException (a subscription is still kept and goes out after the login).
 */
public final class MarketDataRequests {

	private static final byte STOP = 0, ONCE = 1, KEEP = 2;

	private static MarketDataRequests instance = null;
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();

	public static synchronized MarketDataRequests getInstance() {
		if (instance == null) {
			instance = new MarketDataRequests();
		}
		return instance;
	}

	/** Makes sure the request sender exists (MessageParser calls it before sending again). */
	public static void init() {
		getInstance();
	}

	private static ByteBuffer frame(short code, byte id, byte action, byte side, byte param, int list, List<Integer> codes) {
		ByteBuffer payload = ByteBuffer.allocate(16 + 4 * codes.size());
		payload.putShort(code).put(id).put(action).put(side).put(param).putInt(list).putShort((short) codes.size());
		for (Integer c : codes) {
			payload.putInt(c.intValue());
		}
		payload.flip();
		return Protocol.frame(payload);
	}

	private static void send(short code, byte mode, byte id, byte action, byte side, byte param, int list, List<Integer> codes) throws DataException {
		SubscriptionRegistry registry = SubscriptionRegistry.getInstance();
		List<Integer> items = list != 0 ? Arrays.asList(Integer.valueOf(list)) : codes;
		for (Integer item : items) {
			String key = mode + "|" + id + "|" + side + "|" + item;
			if (action == KEEP) {
				List<Integer> one = list != 0 ? codes : Arrays.asList(item);
				registry.add(code, key, new Subscription(mode, id, frame(code, id, action, side, param, list, one)));
			} else if (action == STOP) {
				registry.remove(code, key);
			}
		}
		StreamManager streams = StreamManager.getInstance();
		boolean ready = mode == 1 ? streams.isPrimaryConnected() && streams.isPrimaryAuthenticated()
				: streams.isSecondaryConnected() && streams.isSecondaryAuthenticated();
		OutputStream output = mode == 1 ? streams.getPrimaryConnection() : streams.getSecondaryConnection();
		if (!ready || output == null) {
			throw StreamExceptionFactory.create((byte) 2, mode);
		}
		writer.execute(new SocketWriter(mode, output, frame(code, id, action, side, param, list, codes)));
	}

	private static List<Integer> one(int code) {
		return Arrays.asList(Integer.valueOf(code));
	}

	private static final List<Integer> NONE = new ArrayList<Integer>();

	private static byte flags(boolean first, boolean second) {
		return (byte) ((first ? 1 : 0) | (second ? 2 : 0));
	}

	private static byte side(boolean bid) {
		return (byte) (bid ? 1 : 0);
	}

	private static short book(boolean bid) {
		return (short) (bid ? 34 : 37);
	}

	private static byte language(Byte language) {
		return language == null ? 1 : language.byteValue();
	}

	// lists kept by the feed

	/** Asks for one of the feed's lists (400000, 400200, 400002, 400001) and its changes. */
	public static void subscribeList(byte id, int list, byte mode, byte language) throws DataException {
		send((short) 100, mode, id, KEEP, (byte) 0, language, list, NONE);
	}

	public static void unsubscribeList(byte id, int list, byte mode) throws DataException {
		send((short) 100, mode, id, STOP, (byte) 0, (byte) 0, list, NONE);
	}

	/** The local index list in a language (the main tab header asks for it again on a new session). */
	public static void subscribeQuote(byte id, byte language) throws DataException {
		subscribeList(id, 400000, (byte) 1, language);
	}

	public static void unsubscribeQuote(byte id, byte language) throws DataException {
		unsubscribeList(id, 400000, (byte) 1);
	}

	// prices (22)

	public static void subscribeQuote(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeQuote(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void subscribePrice(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribePrice(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void subscribeLastPrice(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeLastPrice(byte id, int code) throws DataException {
		send((short) 22, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	/** Prices of several stocks; the two flags are passed on to the feed. */
	public static void subscribePrices(byte id, ArrayList<Integer> codes, boolean first, boolean second) throws DataException {
		send((short) 22, (byte) 1, id, KEEP, (byte) 0, flags(first, second), 0, codes);
	}

	public static void unsubscribePrices(byte id, ArrayList<Integer> codes) throws DataException {
		send((short) 22, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, codes);
	}

	/** The value of an index. */
	public static void subscribe(byte id, int indexId) throws DataException {
		send((short) 22, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(indexId));
	}

	public static void unsubscribe(byte id, int indexId) throws DataException {
		send((short) 22, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(indexId));
	}

	/** The price of an index future, on the secondary connection. */
	public static void subscribeFuturesQuote(byte id, int code) throws DataException {
		send((short) 22, (byte) 2, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeFuturesQuote(byte id, int code) throws DataException {
		send((short) 22, (byte) 2, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	/** The price of an instrument of the secondary connection (ids from 2000000). */
	public static void subscribeUniqueQuote(byte id, int code) throws DataException {
		send((short) 22, (byte) 2, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	// previous close (44)

	public static void requestPreviousClose(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, ONCE, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribePreviousClose(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void subscribeStock(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeStock(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	/** The previous close of an index. */
	public static void requestDetail(byte id, int indexId) throws DataException {
		send((short) 44, (byte) 1, id, ONCE, (byte) 0, (byte) 0, 0, one(indexId));
	}

	public static void requestQuote(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, ONCE, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void cancelQuote(byte id, int code) throws DataException {
		send((short) 44, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	/** The previous close of an instrument of the secondary connection. */
	public static void requestUniqueQuote(byte id, int code) throws DataException {
		send((short) 44, (byte) 2, id, ONCE, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void requestOrderStatus(byte id, ArrayList<Integer> codes) throws DataException {
		send((short) 44, (byte) 1, id, ONCE, (byte) 0, (byte) 0, 0, codes);
	}

	// names (100)

	public static void requestStockNames(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 100, (byte) 1, id, ONCE, (byte) 0, language, 0, codes);
	}

	public static void cancelStockNames(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 100, (byte) 1, id, STOP, (byte) 0, language, 0, codes);
	}

	public static void subscribeQuotes(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 100, (byte) 1, id, ONCE, (byte) 0, language, 0, codes);
	}

	public static void unsubscribeQuotes(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 100, (byte) 1, id, STOP, (byte) 0, language, 0, codes);
	}

	public static void subscribeStockList(byte id, ArrayList<Integer> codes, Byte language) throws DataException {
		send((short) 100, (byte) 1, id, KEEP, (byte) 0, language(language), 0, codes);
	}

	public static void unsubscribeStockList(byte id, ArrayList<Integer> codes, Byte language) throws DataException {
		send((short) 100, (byte) 1, id, STOP, (byte) 0, language(language), 0, codes);
	}

	public static void requestStockInfo(byte id, ArrayList<Integer> codes, Byte language) throws DataException {
		send((short) 100, (byte) 1, id, ONCE, (byte) 0, language(language), 0, codes);
	}

	public static void subscribeOrderDetail(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 100, (byte) 1, id, KEEP, (byte) 0, language, 0, codes);
	}

	public static void unsubscribeOrderDetail(byte id, int code) throws DataException {
		send((short) 100, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	// static data: lot size, spread type, currency (102)

	/** Static data of several stocks; the two flags are passed on to the feed. */
	public static void requestStockNames(byte id, ArrayList<Integer> codes, boolean first, boolean second) throws DataException {
		send((short) 102, (byte) 1, id, ONCE, (byte) 0, flags(first, second), 0, codes);
	}

	public static void cancelStockNames(byte id, ArrayList<Integer> codes) throws DataException {
		send((short) 102, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, codes);
	}

	public static void requestQuote(byte id, ArrayList<Integer> codes, boolean first, boolean second) throws DataException {
		send((short) 102, (byte) 1, id, ONCE, (byte) 0, flags(first, second), 0, codes);
	}

	public static void requestStaticData(byte id, ArrayList<Integer> codes) throws DataException {
		send((short) 102, (byte) 1, id, ONCE, (byte) 0, (byte) 0, 0, codes);
	}

	public static void requestStockDetails(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 102, (byte) 1, id, ONCE, (byte) 0, language, 0, codes);
	}

	public static void requestOrderDetail(byte id, ArrayList<Integer> codes, byte language) throws DataException {
		send((short) 102, (byte) 1, id, ONCE, (byte) 0, language, 0, codes);
	}

	public static void subscribeSpreadInfo(byte id, int code) throws DataException {
		send((short) 102, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeSpreadInfo(byte id, int code) throws DataException {
		send((short) 102, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	// book: 34 bid, 37 ask

	public static void subscribeBook(byte id, boolean bid, int code, byte level) throws DataException {
		send(book(bid), (byte) 1, id, KEEP, side(bid), level, 0, one(code));
	}

	public static void unsubscribeBook(byte id, boolean bid, int code) throws DataException {
		send(book(bid), (byte) 1, id, STOP, side(bid), (byte) 0, 0, one(code));
	}

	public static void subscribeBookSide(byte id, boolean bid, int code) throws DataException {
		send(book(bid), (byte) 1, id, KEEP, side(bid), (byte) 1, 0, one(code));
	}

	public static void unsubscribeBookSide(byte id, boolean bid, int code, byte level) throws DataException {
		send(book(bid), (byte) 1, id, STOP, side(bid), level, 0, one(code));
	}

	public static void subscribeDepth(byte id, boolean bid, int code, byte level) throws DataException {
		send(book(bid), (byte) 1, id, KEEP, side(bid), level, 0, one(code));
	}

	public static void unsubscribeDepth(byte id, boolean bid, int code) throws DataException {
		send(book(bid), (byte) 1, id, STOP, side(bid), (byte) 0, 0, one(code));
	}

	public static void subscribeOrderStatus(byte id, boolean bid, int code) throws DataException {
		send(book(bid), (byte) 1, id, KEEP, side(bid), (byte) 1, 0, one(code));
	}

	/** Stops both sides of the book of a stock. */
	public static void unsubscribeOrderStatus(byte id, int code) throws DataException {
		try {
			send((short) 34, (byte) 1, id, STOP, (byte) 1, (byte) 0, 0, one(code));
		} finally {
			send((short) 37, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
		}
	}

	// trades (40)

	public static void subscribeTrades(byte id, int code) throws DataException {
		send((short) 40, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeTrades(byte id, int code) throws DataException {
		send((short) 40, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	// best bid and ask of a stock: ticks 25 bid, 28 ask

	public static void subscribeTicks(byte id, int code) throws DataException {
		ticks((byte) 1, id, KEEP, code);
	}

	public static void unsubscribeTicks(byte id, int code) throws DataException {
		ticks((byte) 1, id, STOP, code);
	}

	// depth of a side of a stock (32), the parameter the number of price levels

	public static void subscribeMarketDepth(byte id, boolean bid, int code, byte levels) throws DataException {
		send((short) 32, (byte) 1, id, KEEP, side(bid), levels, 0, one(code));
	}

	public static void unsubscribeMarketDepth(byte id, boolean bid, int code) throws DataException {
		send((short) 32, (byte) 1, id, STOP, side(bid), (byte) 0, 0, one(code));
	}

	// order summary of a stock (46)

	public static void subscribeOrderSummary(byte id, int code) throws DataException {
		send((short) 46, (byte) 1, id, KEEP, (byte) 0, (byte) 0, 0, one(code));
	}

	public static void unsubscribeOrderSummary(byte id, int code) throws DataException {
		send((short) 46, (byte) 1, id, STOP, (byte) 0, (byte) 0, 0, one(code));
	}

	// index futures depth: ticks 25 bid, 28 ask, on the secondary connection

	public static void subscribeFuturesDepth(byte id, int code) throws DataException {
		ticks((byte) 2, id, KEEP, code);
	}

	public static void unsubscribeFuturesDepth(byte id, int code) throws DataException {
		ticks((byte) 2, id, STOP, code);
	}

	/** Both sides' ticks (25 bid, 28 ask) of an instrument on a connection. */
	private static void ticks(byte mode, byte id, byte action, int code) throws DataException {
		try {
			send((short) 25, mode, id, action, (byte) 1, (byte) 0, 0, one(code));
		} finally {
			send((short) 28, mode, id, action, (byte) 0, (byte) 0, 0, one(code));
		}
	}
}
