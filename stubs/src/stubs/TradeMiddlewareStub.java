package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the trade middleware: the TCP server that the app's ConnectionManager opens at
 * FeedConfig.middlewareHost:FeedConfig.middlewarePort, here 127.0.0.1 and the port of the "middleware" record.
 * Protocol as the client code writes and reads it (dispatch/, feed/protocol/, trade/protocol/):
 * the client sends the 4-byte word 20100205, the server answers a 4-byte session index; then both
 * ways [int32 length][Blowfish/ECB of the zero-padded line], the line being
 * "index\trequest id\tname\tfields...\r\n". Accounts, positions, cash, money figures, past trades
 * and stocks come from stubs/data.txt; orders and changed passwords live in memory.
 */
public final class TradeMiddlewareStub {
	private static final int OPENING_WORD = 20100205;
	private static final Set<String> CLOSED_STATES = Set.of("Cancel", "Filled", "Reject New", "Market Close Cancel",
			"Approval Rejected");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");

	private final StubData data;
	private final SecretKeySpec key;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** Accounts of status 1 whose password change has been accepted: they log in as Y from then on. */
	private final Set<String> passwordsChanged = ConcurrentHashMap.newKeySet();
	private final Map<String, Session> active = new ConcurrentHashMap<String, Session>();
	private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private final AtomicInteger nextIndex = new AtomicInteger(1);
	private final AtomicInteger nextOrder = new AtomicInteger(500001);

	private TradeMiddlewareStub(StubData data, String key) {
		this.data = data;
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
		for (String[] account : data.records("account")) {
			passwords.put(account[0], account[1]);
		}
	}

	/** Listens on the loopback port of the "middleware" record; one thread a connection. */
	public static void start(StubData data) throws IOException {
		String[] config = data.records("middleware").get(0);
		TradeMiddlewareStub stub = new TradeMiddlewareStub(data, config[1]);
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(StubServers.LOOPBACK, Integer.parseInt(config[0])));
		new Thread(() -> {
			while (true) {
				try {
					new Thread(stub.new Session(server.accept())).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "middleware").start();
	}

	private static final class Order {
		String number, login, code, side, price, quantity, type, applyAll, remark, time, state;

		boolean isOpen() {
			return !CLOSED_STATES.contains(state);
		}
	}

	private final class Session implements Runnable {
		private final Socket socket;
		private final int index = nextIndex.getAndIncrement();
		private DataOutputStream out;
		private String login;
		private String from = "00000000", to = "99999999";

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				out = new DataOutputStream(s.getOutputStream());
				if (in.readInt() != OPENING_WORD) {
					return;
				}
				synchronized (out) {
					out.writeInt(index);
					out.flush();
				}
				while (!s.isClosed()) {
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					String text = new String(cipher(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8);
					try {
						handle(text.substring(0, text.indexOf("\r\n")).split("\t", -1));
					} catch (RuntimeException e) {
						System.out.println("middleware: bad request " + text.trim());
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				if (login != null) {
					active.remove(login, this);
				}
			}
		}

		private void handle(String[] f) throws IOException {
			String rid = f[1];
			if ("Login".equals(f[2])) {
				login(rid, f[4], f[5]);
				return;
			}
			if (login == null) {
				return; // nothing but a login is served before one is accepted
			}
			switch (f[2]) {
			case "ReqTradeDate":
				send(rid, "TradeDate", LocalDate.now(HONG_KONG).format(DAY));
				break;
			case "Connect Start":
				String[] flags = record("account", login)[6].split(",");
				send(rid, "Connect OK", "", login, passwords.get(login), flags[0], "", flags[1], flags[2]);
				break;
			case "Order Check Req":
				send(rid, "Order Check", f[3], f[4], f[6], check(f[3], f[4], f[6], f[8], f[9], f[12]), f[7], f[8], f[9], f[12]);
				break;
			case "New":
				placeOrder(rid, f);
				break;
			case "Modify":
			case "Cancel":
				changeOrder(rid, f);
				break;
			case "Load OrderReq":
				loadOrders(rid, f[7], f[8]);
				break;
			case "StockReq":
				send(rid, "Stock Start");
				for (String[] p : mine("position")) {
					send(rid, "Stock", "HK;H;" + p[0], p[1], p[2], p[3], p[4]);
				}
				send(rid, "Stock End");
				break;
			case "MoneyReq":
				for (String[] m : mine("money")) {
					send(rid, prepend("Money", m));
				}
				break;
			case "NewCurrReq":
				List<String> rows = new ArrayList<String>();
				for (String[] c : mine("cash")) {
					rows.add(String.join("~", Arrays.copyOfRange(c, 1, c.length)) + "~" + c[0]);
				}
				rows.add(0, String.valueOf(rows.size()));
				send(rid, prepend("NewCurr", rows.toArray(new String[0])));
				break;
			case "GetTradeHistory":
				from = f[4];
				to = f[5];
				send(rid, "Load Ctrade Start", String.valueOf(trades("DateD").size()));
				send(rid, "Load Ctrade End");
				break;
			case "GetTradeHistoryPage":
				tradePage(rid, Integer.parseInt(f[3]), Integer.parseInt(f[4]), f[5]);
				break;
			case "Chg LoginPwd":
				changePassword(rid, f[4], f[5]);
				break;
			case "Bye":
				socket.close();
				break;
			default:
				break;
			}
		}

		/**
		 * Status "Y" accepts, "1" accepts and asks for a new password (Y once one is accepted); F
		 * unknown name, N wrong password, else the account's own letter.
		 */
		private void login(String rid, String name, String password) throws IOException {
			String[] account = record("account", name);
			String status = account == null ? "F" : !password.equals(passwords.get(name)) ? "N"
					: passwordsChanged.contains(name) ? "Y" : account[2];
			if ("Y".equals(status) || "1".equals(status)) {
				login = name;
				Session first = active.put(name, this);
				if (first != null && first != this) {
					first.write(first.index + "\t0\tSys Msg\t001\tThe account has logged in elsewhere");
					first.socket.close();
				}
			}
			write(index + "A\t" + rid + "\t" + status + "\t\t\t\tHK\t" + socket.getLocalAddress().getHostAddress() + "\t" + name);
		}

		/** The reason an order request is refused, or "" when it may go ahead. */
		private String check(String action, String number, String code, String price, String quantity, String type) {
			if (!"New".equals(action)) {
				Order order = orders.get(number);
				if (order == null || !order.login.equals(login)) {
					return "Order " + number + " not found";
				}
				if (!order.isOpen()) {
					return "Order " + number + " is " + order.state;
				}
				if ("Cancel".equals(action)) {
					return "";
				}
			}
			String[] stock = record("stock", plainCode(code));
			if (stock == null) {
				return "Stock " + code + " not found";
			}
			if (!"O".equals(type) && !(number(price) > 0)) {
				return "Price must be above 0";
			}
			long lot = Long.parseLong(stock[2]);
			double lots = number(quantity) / lot;
			if (!(lots >= 1) || lots != Math.floor(lots)) {
				return "Quantity must be a whole number of lots of " + lot;
			}
			return "";
		}

		private void placeOrder(String rid, String[] f) throws IOException {
			Order order = new Order();
			order.number = String.valueOf(nextOrder.getAndIncrement());
			order.login = login;
			order.code = plainCode(f[5]);
			order.side = f[6];
			order.price = f[7];
			order.quantity = f[8];
			order.type = f[11];
			order.applyAll = f[12];
			order.remark = f[13];
			order.time = LocalDateTime.now(HONG_KONG).format(TIME);
			order.state = check("New", "", f[5], f[7], f[8], f[11]).isEmpty() ? "Waiting" : "Reject New";
			orders.put(order.number, order);
			stateLine(rid, order, order.state);
		}

		private void changeOrder(String rid, String[] f) throws IOException {
			Order order = orders.get(f[3]);
			if (!check(f[2], f[3], f[5], f[7], f[8], f[11]).isEmpty()) {
				send(rid, "Override Fail", f[3], login, f[5], "", f[6], f[7], f[8], f[11], "");
				return;
			}
			if ("Cancel".equals(f[2])) {
				order.state = "Cancel";
			} else {
				order.price = f[7];
				order.quantity = f[8];
				order.type = f[11];
				order.applyAll = f[12];
			}
			stateLine(rid, order, order.state);
		}

		/** An order-state reply: [2] state, [3] order no, [5] stock, [7] side, then price, quantity, type, time. */
		private void stateLine(String rid, Order o, String state) throws IOException {
			send(rid, state, o.number, o.login, "HK;H;" + o.code, stockName(o.code), o.side, o.price, o.quantity, o.type, o.time);
		}

		/**
		 * "Load Order" fields: [3] login, [4] order no, [5] stock name, [6] time, [7] stock, [8] side,
		 * [9] price, [10] quantity, [11] filled, [12] outstanding, [13] state, [14] reference,
		 * [17] price type, [18] apply-to-all, [19] average price, [20] remark.
		 */
		private void loadOrders(String rid, String fromDay, String toDay) throws IOException {
			send(rid, "Load Order Start");
			List<Order> list = new ArrayList<Order>(orders.values());
			list.sort(Comparator.comparing(o -> o.number));
			for (Order o : list) {
				String day = o.time.substring(0, 8);
				if (o.login.equals(login) && day.compareTo(fromDay) >= 0 && day.compareTo(toDay) <= 0) {
					send(rid, "Load Order", login, o.number, stockName(o.code), o.time, "HK;H;" + o.code, o.side, o.price,
							o.quantity, "0", o.isOpen() ? o.quantity : "0", o.state, "", "", "", o.type, o.applyAll, "0",
							o.remark);
				}
			}
			send(rid, "Load Order End");
		}

		/** The past trades of the user in the range of the last GetTradeHistory, sorted. */
		private List<String[]> trades(String sort) {
			List<String[]> list = new ArrayList<String[]>();
			for (String[] t : mine("trade")) {
				String day = LocalDate.now(HONG_KONG).minusDays(Long.parseLong(t[1])).format(DAY);
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					String[] trade = t.clone();
					trade[1] = day;
					list.add(trade);
				}
			}
			Comparator<String[]> byDate = Comparator.comparing((String[] t) -> t[1]).thenComparing(t -> t[0]).reversed();
			list.sort("Buy".equals(sort) ? Comparator.comparing((String[] t) -> !"Buy".equals(t[3])).thenComparing(byDate) : byDate);
			return list;
		}

		/** "Load CTrade" fields: [4] trade no, [5] fee, [6] date, [7] stock code, [8] side, [9] price, [10] quantity, [11] amount. */
		private void tradePage(String rid, int page, int size, String sort) throws IOException {
			List<String[]> list = trades(sort);
			List<String[]> shown = list.subList(Math.min(page * size, list.size()), Math.min((page + 1) * size, list.size()));
			send(rid, "Load Ctrade Start", String.valueOf(shown.size()));
			for (String[] t : shown) {
				String amount = String.valueOf(Math.round(number(t[4]) * number(t[5])));
				send(rid, "Load CTrade", login, t[0], t[6], t[1], t[2], t[3], t[4], t[5], amount);
			}
			send(rid, "Load Ctrade End");
		}

		private void changePassword(String rid, String old, String changed) throws IOException {
			if (!old.equals(passwords.get(login))) {
				send(rid, "N", "The old password is wrong");
			} else if (changed.isEmpty()) {
				send(rid, "N", "The new password is empty");
			} else {
				passwords.put(login, changed);
				passwordsChanged.add(login);
				send(rid, "Y", "The password has been changed");
			}
		}

		private List<String[]> mine(String kind) {
			List<String[]> found = new ArrayList<String[]>();
			for (String[] r : data.records(kind)) {
				if (r[0].equals(login)) {
					found.add(Arrays.copyOfRange(r, 1, r.length));
				}
			}
			return found;
		}

		private void send(String rid, String... fields) throws IOException {
			write(index + "\t" + rid + "\t" + String.join("\t", fields));
		}

		private void write(String line) throws IOException {
			byte[] plain = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, plain);
			synchronized (out) {
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			}
		}
	}

	/** Blowfish/ECB without padding of its own: the text is zero-padded to whole blocks. */
	private byte[] cipher(int mode, byte[] text) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, key);
			return cipher.doFinal(Arrays.copyOf(text, Math.max(8, (text.length + 7) / 8 * 8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String[] record(String kind, String first) {
		for (String[] r : data.records(kind)) {
			if (r[0].equals(first)) {
				return r;
			}
		}
		return null;
	}

	private String stockName(String code) {
		String[] stock = record("stock", code);
		return stock == null ? "" : stock[1];
	}

	/** "HK;H;700" or "700" to "700". */
	private static String plainCode(String code) {
		String last = code.substring(code.lastIndexOf(';') + 1);
		try {
			return String.valueOf(Integer.parseInt(last));
		} catch (NumberFormatException e) {
			return last;
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return -1;
		}
	}

	private static String[] prepend(String first, String[] rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}
}
