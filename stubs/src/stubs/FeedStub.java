package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the streaming price feed: two TCP servers on the loopback address, at the ports of
 * the "feed" record, for the app's two feed connections (core.manager.StreamManager): the primary
 * one (stocks, local indices) and the secondary one (index futures, index values). Frames as the
 * app's client writes and reads them (net/, data.request.MarketDataRequests,
 * stream.message.request.ServiceLoginRequest and the frame classes): SYNC 0x5A 0xA5, int length
 * counting the 6 header bytes, short type, fields big-endian, text as short length + UTF-8.
 * <p>
 * A connection first logs in (998: mode, broker id, quote-service user, ticket); the ticket must be
 * one the sign-in stand-in issued (Tickets), else the answer is a refusal and the connection
 * closes. Then it answers names (100), static data (102), prices (22), previous close (44), book
 * (34 bid, 37 ask), trades (40), ticks (25 bid, 28 ask), depth (32) and order summaries (46) from
 * the stock, warrant (its static data names its underlying), index and future records, and pushes
 * updates of what is subscribed until it is stopped, prices moving on a curve of the clock around
 * the previous close; the secondary connection also gets index values (991), and both get
 * heartbeats (999).
 */
public final class FeedStub {
	private static final byte[] SYNC = { (byte) 0x5A, (byte) 0xA5 };
	private static final byte STOP = 0, KEEP = 2;
	private static final int STOCK = 1, INDEX = 2, FUTURE = 3, WARRANT = 4;
	private static final long TICK_MILLIS = 250;

	private final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	private final ScheduledExecutorService clock = Executors.newScheduledThreadPool(1);
	private final long started = System.currentTimeMillis();

	private record Item(int code, int kind, String name, String detail, int lot, float previousClose, String currency,
			byte spreadType, int underlying) {
	}

	private FeedStub(StubData data) {
		for (String[] s : data.records("stock")) {
			add(new Item(Integer.parseInt(s[0]), STOCK, s[1], s[1], Integer.parseInt(s[2]), Float.parseFloat(s[3]), s[4],
					Byte.parseByte(s[5]), 0));
		}
		for (String[] s : data.records("warrant")) {
			add(new Item(Integer.parseInt(s[0]), WARRANT, s[1], s[1], Integer.parseInt(s[2]), Float.parseFloat(s[3]), s[4],
					Byte.parseByte(s[5]), Integer.parseInt(s[6])));
		}
		for (String[] s : data.records("index")) {
			add(new Item(Integer.parseInt(s[0]), INDEX, s[1], s[2], 1, Float.parseFloat(s[3]), "HKD", (byte) 1, 0));
		}
		for (String[] s : data.records("future")) {
			add(new Item(Integer.parseInt(s[0]), FUTURE, s[1], s[2], 1, Float.parseFloat(s[3]), "HKD", (byte) 1, 0));
		}
	}

	private void add(Item item) {
		items.put(item.code(), item);
	}

	/** Listens on the two loopback ports of the "feed" record; one thread a connection. */
	public static void start(StubData data) throws IOException {
		String[] ports = data.records("feed").get(0);
		FeedStub stub = new FeedStub(data);
		stub.listen(Integer.parseInt(ports[0]), (byte) 1);
		stub.listen(Integer.parseInt(ports[1]), (byte) 2);
	}

	private void listen(int port, byte mode) throws IOException {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(StubServers.LOOPBACK, port));
		new Thread(() -> {
			while (true) {
				try {
					new Thread(new Connection(server.accept(), mode)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "feed-" + mode).start();
	}

	// prices: a curve of the clock around the previous close, on the price steps of the instrument

	private static float step(Item item, float price) {
		if (item.kind() == INDEX || item.kind() == FUTURE) {
			return 1f;
		}
		return price < 10 ? 0.01f : price < 100 ? 0.05f : 0.2f;
	}

	private float priceNow(Item item) {
		double t = (System.currentTimeMillis() - started) / 1000.0;
		double swing = item.kind() == STOCK ? 0.03 : 0.01;
		double raw = item.previousClose() * (1 + swing * Math.sin(t / 6.0 + item.code() % 97));
		float step = step(item, (float) raw);
		// on the tick grid: the float nearest the decimal price (a product with step would miss it)
		return Math.round(raw / step) / (1 / step);
	}

	private long volume(Item item) {
		return item.lot() * ((System.currentTimeMillis() - started) / 100 + item.code() % 50 + 1);
	}

	/** One client connection. */
	private final class Connection implements Runnable {
		private final Socket socket;
		private final byte mode;
		private OutputStream out;
		/** What is subscribed: request code, listener id, side, item (key) to code, id, item, side. */
		private final Map<String, int[]> subscriptions = new ConcurrentHashMap<String, int[]>();
		private final Map<Integer, float[]> highLow = new ConcurrentHashMap<Integer, float[]>();
		private final Map<Integer, Float> lastSent = new ConcurrentHashMap<Integer, Float>();
		private ScheduledFuture<?> pusher;
		private long ticks;

		Connection(Socket socket, byte mode) {
			this.socket = socket;
			this.mode = mode;
		}

		@Override
		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				out = s.getOutputStream();
				ByteBuffer login = read(in);
				if (login.getShort() != 998 || !login(login)) {
					return;
				}
				pusher = clock.scheduleAtFixedRate(this::push, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
				while (true) {
					ByteBuffer request = read(in);
					try {
						handle(request);
					} catch (RuntimeException e) {
						System.out.println("feed: bad request " + e);
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				if (pusher != null) {
					pusher.cancel(false);
				}
			}
		}

		private ByteBuffer read(DataInputStream in) throws IOException {
			while (in.readByte() != SYNC[0] || in.readByte() != SYNC[1]) {
				// resynchronise on the next SYNC
			}
			byte[] payload = new byte[in.readInt() - 6];
			in.readFully(payload);
			return ByteBuffer.wrap(payload);
		}

		private boolean login(ByteBuffer f) throws IOException {
			byte asked = f.get();
			int broker = f.getInt();
			String user = text(f);
			String ticket = text(f);
			boolean ok = asked == mode && Tickets.isValid(broker, user, ticket);
			ByteBuffer b = ByteBuffer.allocate(3);
			b.putShort((short) 1000).put((byte) ((mode == 1 ? 0 : 2) + (ok ? 0 : 1)));
			send(b);
			return ok;
		}

		private void handle(ByteBuffer f) throws IOException {
			short code = f.getShort();
			byte id = f.get();
			byte action = f.get();
			byte side = f.get();
			f.get(); // language, level or flags: one language and one level are served
			int list = f.getInt();
			List<Integer> codes = new ArrayList<Integer>();
			for (int n = f.getShort(); n > 0; n--) {
				codes.add(f.getInt());
			}
			if (code == 100) {
				if (action != STOP) {
					names(id, list, codes);
				}
				return;
			}
			for (Integer c : codes) {
				String key = code + "|" + id + "|" + side + "|" + c;
				if (action == STOP) {
					subscriptions.remove(key);
					continue;
				}
				Item item = items.get(c);
				if (item == null) {
					continue; // unknown instruments get no data
				}
				answer(code, id, item, side, false);
				if (action == KEEP && code != 102 && code != 44) {
					subscriptions.put(key, new int[] { code, id, c, side });
				}
			}
		}

		/** The snapshot (update false) or update frame that answers request code for the item. */
		private void answer(int code, byte id, Item item, byte side, boolean update) throws IOException {
			switch (code) {
			case 22:
				sendPrice(update ? 24 : 23, id, item);
				break;
			case 34:
			case 37:
				book(code + (update ? 2 : 1), id, item, code == 34);
				break;
			case 40:
				// the snapshot is the price now, then each update a trade (kinds of TradeData)
				ByteBuffer t = ByteBuffer.allocate(21);
				t.putShort((short) (update ? 42 : 41)).put(id).putInt(item.code()).putFloat(priceNow(item));
				t.putLong(update ? item.lot() * (1 + ticks % 5) : 0).put((byte) (update ? 33 : 43)).put((byte) 0);
				send(t);
				break;
			case 32:
				depth(update ? 43 : 33, id, item, side == 1);
				break;
			case 46:
				ByteBuffer o = ByteBuffer.allocate(31);
				o.putShort((short) (update ? 0x6954 : 47)).put(id).putInt(item.code());
				o.putInt((int) (3 + ticks % 7)).putInt((int) (2 + ticks % 5));
				o.putLong(queued(item, true, 0) * 5).putLong(queued(item, false, 0) * 5);
				send(o);
				break;
			case 25:
			case 28:
				float p = priceNow(item);
				deal(code + (update ? 2 : 1), id, item, code == 25 ? p - step(item, p) : p + step(item, p));
				break;
			case 44:
				ByteBuffer q = ByteBuffer.allocate(11);
				q.putShort((short) 45).put(id).putInt(item.code()).putFloat(item.previousClose());
				send(q);
				break;
			case 102:
				staticData(id, item);
				break;
			default:
				break;
			}
		}

		private void sendPrice(int type, byte id, Item item) throws IOException {
			float p = priceNow(item);
			float[] hl = highLow.computeIfAbsent(item.code(), k -> new float[] { p, p });
			hl[0] = Math.max(hl[0], p);
			hl[1] = Math.min(hl[1], p);
			Float before = lastSent.put(item.code(), p);
			byte flags = (byte) (1 | (before != null && before != p ? 2 : 0));
			ByteBuffer b = ByteBuffer.allocate(44);
			b.putShort((short) type).put(id).putInt(item.code()).putInt(item.code()).putInt(item.kind() == INDEX || item.kind() == FUTURE ? item.code() : 0);
			b.putFloat(p).putFloat(p).putFloat(hl[0]).putFloat(hl[1]).putFloat(item.previousClose());
			b.putLong(volume(item)).put(flags);
			send(b);
		}

		/** The volume queued at a price level (0 the best) of a side, a lot multiple moving with the clock. */
		private long queued(Item item, boolean bid, int level) {
			return item.lot() * (long) (5 + level * 3 + 4 * (1 + Math.sin((System.currentTimeMillis() - started) / 3000.0 + (bid ? 0 : 2) + level)));
		}

		/** The five best price levels of a side. */
		private void depth(int type, byte id, Item item, boolean bid) throws IOException {
			float p = priceNow(item);
			float step = step(item, p);
			ByteBuffer b = ByteBuffer.allocate(12 + 5 * 12);
			b.putShort((short) type).put(id).put((byte) (bid ? 1 : 0)).put((byte) 1).putInt(item.code()).putShort((short) 5);
			for (int level = 0; level < 5; level++) {
				b.putFloat(bid ? p - (level + 1) * step : p + (level + 1) * step).putLong(queued(item, bid, level));
			}
			send(b);
		}

		private void book(int type, byte id, Item item, boolean bid) throws IOException {
			float p = priceNow(item);
			float step = step(item, p);
			long queued = queued(item, bid, 0);
			ByteBuffer b = ByteBuffer.allocate(35);
			b.putShort((short) type).put(id).putInt(item.code()).putInt(item.code()).put((byte) (bid ? 1 : 0));
			b.putFloat(bid ? p - step : p + step).putFloat(p).putFloat(item.previousClose()).putLong(queued).put((byte) 1);
			send(b);
		}

		private void deal(int type, byte id, Item item, float price) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(19);
			b.putShort((short) type).put(id).putInt(item.code()).putFloat(price).putLong(item.lot() * (1 + ticks % 5));
			send(b);
		}

		private void staticData(byte id, Item item) throws IOException {
			byte[] currency = item.currency().getBytes(StandardCharsets.UTF_8);
			ByteBuffer b = ByteBuffer.allocate(33 + currency.length);
			b.putShort((short) 103).put(id).putInt(item.code()).putInt(item.code()).putInt(item.kind());
			b.putInt(item.underlying()).putInt(item.lot()).putInt(item.lot()).put(item.spreadType()).put(item.spreadType());
			b.putShort((short) currency.length).put(currency);
			send(b);
		}

		/** Names of the codes asked, or one of the feed's lists. */
		private void names(byte id, int list, List<Integer> codes) throws IOException {
			List<Item> found = new ArrayList<Item>();
			if (list == 0) {
				for (Integer c : codes) {
					if (items.containsKey(c)) {
						found.add(items.get(c));
					}
				}
			} else {
				int kind = list == 400001 ? STOCK : list == 400002 ? FUTURE : INDEX;
				for (Item item : items.values()) {
					if (item.kind() == kind) {
						found.add(item);
					}
				}
			}
			List<byte[]> texts = new ArrayList<byte[]>();
			int size = 21;
			for (Item item : found) {
				byte[] t = (list == 400200 ? item.detail() : item.name()).getBytes(StandardCharsets.UTF_8);
				texts.add(t);
				size += 6 + t.length;
			}
			ByteBuffer b = ByteBuffer.allocate(size);
			b.putShort((short) 101).putInt(list).put(id).putInt(codes.isEmpty() ? 0 : codes.get(0));
			b.putInt(found.isEmpty() ? 0 : found.get(0).code()).putFloat(found.isEmpty() ? -1 : found.get(0).previousClose());
			b.putShort((short) found.size());
			for (int i = 0; i < found.size(); i++) {
				b.putInt(found.get(i).code()).putShort((short) texts.get(i).length).put(texts.get(i));
			}
			send(b);
		}

		/** Every tick: updates of what is subscribed; index values and heartbeats now and then. */
		private void push() {
			try {
				ticks++;
				for (int[] s : subscriptions.values()) {
					answer(s[0], (byte) s[1], items.get(s[2]), (byte) s[3], true);
				}
				if (mode == 2 && ticks % 4 == 0) {
					for (Item item : items.values()) {
						if (item.kind() == INDEX) {
							ByteBuffer b = ByteBuffer.allocate(10);
							b.putShort((short) 991).putInt(item.code()).putFloat(priceNow(item));
							send(b);
						}
					}
				}
				if (ticks % 20 == 0) {
					ByteBuffer b = ByteBuffer.allocate(2);
					b.putShort((short) 999);
					send(b);
				}
			} catch (IOException e) {
				pusher.cancel(false);
			}
		}

		private void send(ByteBuffer payload) throws IOException {
			byte[] body = Arrays.copyOf(payload.array(), payload.position());
			ByteBuffer frame = ByteBuffer.allocate(6 + body.length);
			frame.put(SYNC).putInt(6 + body.length).put(body);
			synchronized (this) {
				out.write(frame.array());
				out.flush();
			}
		}
	}

	private static String text(ByteBuffer f) {
		byte[] bytes = new byte[f.getShort() & 0xffff];
		f.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
