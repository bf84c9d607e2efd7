/*
 * Runs the middleware connection as one shared object. connect hands the credentials to a
 * background ConnectTask, which opens the socket and then posts to connectHandler so the opening
 * packet goes out. Registering with ListenerRegistry and ResponseDispatcher brings server replies
 * back through its callbacks, which move the login forward and change which dispatcher lists it is
 * on. The connected flag is the state it shares: MiddlewareSender and HeartbeatHandler read it
 * through isOnline before any write. The ConnectionListener map is where connection-lost and login
 * outcomes fan out.
 */
package com.evvevik.dispatch;

import android.os.Handler;

import com.evvevik.trade.exception.ConnectException;
import com.evvevik.trade.error.ErrorFactory;
import com.evvevik.events.listener.ReplyListener;
import com.evvevik.events.message.ReplyMessage;
import com.evvevik.events.registry.ListenerRegistry;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.feed.protocol.StreamReader;
import com.evvevik.feed.session.UserSession;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.listener.OrderStatusListener;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.StockListener;
import com.evvevik.trade.protocol.response.SequenceResponse;
import com.evvevik.trade.reply.AccountReply;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.crypto.cipher.LibraryInitializer;
import com.evvevik.util.network.ServiceLocator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the middleware socket and the login sequence. connect opens the socket and sends the
 * opening packet. onReply starts the reader and sends the login. onTradeLoginReply, on success, sends a
 * TradeDateRequest. onTradeDate then sends a TradeHistoryRequest.
 */
public final class ConnectionManager implements OrderStatusListener, QuoteListener, StockListener, StatusListener, ReplyListener {
	/**
	 * Created lazily by getInstance, and the private constructor means no other class can make a
	 * second one.
	 */
	private static ConnectionManager instance = null;
	/**
	 * Outside observers keyed by a byte the caller picks; adding under a key already in use
	 * replaces the earlier listener.
	 */
	private ConcurrentHashMap<Byte, ConnectionListener> listeners = null;
	/**
	 * The key this object uses for itself in ListenerRegistry and ResponseDispatcher, so its later
	 * remove calls on those lists match its add calls.
	 */
	private byte listenerKey = 1;

	/**
	 * Both streams wrap the current socket and are replaced on each open; the getters return
	 * whichever pair is current, or null once closeSocket has run.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private Socket socket = null;
	private StreamReader socketReader = null;
	private Thread readerThread = null;

	private boolean ready = false;
	private boolean authenticated = false;
	/**
	 * Set to true only after a successful open, and cleared when open fails, in onDisconnected and
	 * in onLoggedInElsewhere; isOnline returns it, so sends are skipped while it is false.
	 */
	private boolean connected = false; 

	/**
	 * Package-visible so ConnectTask can post the empty message that sends the opening packet; it
	 * is created in the constructor, so it runs on the looper of the thread that first calls
	 * getInstance.
	 */
	Handler connectHandler = null;
	private Runnable connectTask = null;
	private Handler reconnectHandler = null;

	/**
	 * Held between connect and onReply, because the login is sent only after the server answers
	 * the opening packet; onReply blanks them once used.
	 */
	private String pendingUser = null;
	private String pendingPassword = null;

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}

		return instance;
	}

	/**
	 * The handlers and task are built before registering, so a reply or network event that arrives
	 * right after registration finds them already set.
	 */
	private ConnectionManager() {
		listeners = new ConcurrentHashMap<Byte, ConnectionListener>();

		reconnectHandler = new ReconnectHandler(this);
		connectHandler = new HeartbeatHandler(this);
		connectTask = new ConnectTask(this);

		// Runs inside getInstance, which transmit calls before it encrypts anything, so this
		// always runs before the first encrypt call.
		LibraryInitializer.initialize();
		ServiceLocator.getInstance().register(reconnectHandler);

		// Only the reply, stock and order-status lists are joined here; the status and quote lists
		// are joined later, during the login steps.
		ListenerRegistry.getInstance().addListener(listenerKey, this);
		ResponseDispatcher.getInstance().addStockListener(listenerKey, this);
		ResponseDispatcher.getInstance().addOrderStatusListener(listenerKey, this);
	}

	public final void addListener(byte key, ConnectionListener listener) {
		listeners.put(key, listener);
	}

	public final void removeListener(byte key) {
		listeners.remove(key);
	}

	/**
	 * Returns at once: the socket is opened on a new thread running the shared connectTask, and
	 * the credentials wait in the pending fields until onReply uses them.
	 */
	public final void connect(String user, String password) {
		pendingUser = user;
		pendingPassword = password;

		new Thread(connectTask).start();
	}

	public final void open() throws ConnectException {
		// Any earlier reader and streams are torn down first, so a reconnect reuses the same
		// fields. Any failure leaves connected false and is thrown as the exception from
		// ErrorFactory, which ConnectTask answers by calling onDisconnected.
		ready = false;

		closeSocket();		

		try {
			socket = new Socket(FeedConfig.middlewareHost, FeedConfig.middlewarePort);

			// Both directions are buffered at 10960 bytes, so bytes written reach the socket only
			// when the buffer fills or is flushed.
			inputStream = new BufferedInputStream(socket.getInputStream(), 10960);
			outputStream = new BufferedOutputStream(socket.getOutputStream(), 10960);

			connected = true;
		}  
		catch (UnknownHostException u) {
			u.printStackTrace();
			connected = false;
			throw ErrorFactory.getInstance().create();
		}
		catch (IOException io) {
			connected = false;
			io.printStackTrace();
			throw ErrorFactory.getInstance().create();
		} 
		catch (Exception e) {
			connected = false;
			e.printStackTrace();
			throw ErrorFactory.getInstance().create(); 
		}

	}

	/**
	 * Stops the reader before interrupting its thread, then closes input before output; close
	 * errors are ignored, and each field is nulled, so a second call does nothing.
	 */
	private void closeSocket() {
		if (socketReader != null) {
			socketReader.stop();
			socketReader = null;
		}

		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
		}

		if (inputStream != null) {
			try { 
				inputStream.close(); 
			} 
			catch (IOException e) { }

			inputStream = null;
		}

		if (outputStream != null) {
			try { 
				outputStream.close(); 
			} 
			catch (IOException e) { }
			outputStream = null;
		}
	}

	/**
	 * Unlike onDisconnected, this leaves connected and authenticated as they are and tells no
	 * listener.
	 */
	public final void disconnect() {
		closeSocket();
	}

	/**
	 * Listeners get onMiddlewareConnectionLost before the streams are closed.
	 */
	public final synchronized void onDisconnected() {
		// The flags are cleared before the listeners run, so a listener that checks isOnline
		// already sees false.
		connected = false;
		authenticated = false;

		for (Byte key : listeners.keySet()) {
			listeners.get(key).onMiddlewareConnectionLost();
		}

		closeSocket();
	}	

	/**
	 * Called after an accepted login; each listener gets onLoginAccepted.
	 */
	private synchronized void notifyLoginAccepted() {
		for (Byte key : listeners.keySet()) {
			listeners.get(key).onLoginAccepted();
		}
	}

	/**
	 * Called when the login is rejected; each listener gets onLoginRejected.
	 */
	private synchronized void notifyLoginRejected() {
		for (Byte key : listeners.keySet()) {
			listeners.get(key).onLoginRejected();
		}
	}

	private synchronized void notifyLoggedInElsewhere() {
		// Unlike the other notify methods this also sets ready; it is reached only from
		// onLoggedInElsewhere when the sequence matches.
		ready = true;
		for (Byte key : listeners.keySet()) {
			listeners.get(key).onLoggedInElsewhere();
		}
	}

	public final InputStream getInputStream() { 
		return inputStream; 
	}

	public final OutputStream getOutputStream() {
		return outputStream;
	}

	public final void markNotReady() {
		ready = false;
	}

	public final boolean isConnected() {
		return connected;
	}

	/**
	 * Same result as isConnected: the authenticated flag has no effect on either.
	 */
	public final boolean isOnline() { 
		return connected; 
	}

	@Override
	public final void onLoggedInElsewhere(SequenceResponse response) {
		// Both flags are cleared whatever the sequence, so isOnline is false after this. Listeners
		// get onLoggedInElsewhere only when the sequence equals the stored user index.
		authenticated = false;
		connected = false;

		if (response.getSequence() == UserSession.getInstance().getUserIndex()) {
			notifyLoggedInElsewhere();
		}
	}

	@Override
	public final void onTradeLoginReply(AccountReply reply) {
		// Status and user name are stored whatever the outcome. The first field counts as success
		// only when it is "1" or "Y", so "0" or null takes the rejected branch.
		UserSession.getInstance().setLoginStatus(reply.getFirst());
		UserSession.getInstance().setUserName(reply.getSeventh());

		if ("1".equals(reply.getFirst()) || "Y".equals(reply.getFirst())) {
			UserSession.getInstance().setHost(reply.getSixth());
			UserSession.getInstance().setRegion(reply.getFifth());
			authenticated = true;

			// The status subscription is added just before the trade date query and dropped in
			// onTradeDate, so it lasts for exactly that exchange.
			ResponseDispatcher.getInstance().addStatusListener(listenerKey, this);
			MiddlewareSender.getInstance().sendTradeDateQuery();

			notifyLoginAccepted();
		}
		else {
			authenticated = false;

			notifyLoginRejected();
		}		
	}

	@Override
	public final void onReply(ReplyMessage reply) {
		// This code becomes the user index that onLoggedInElsewhere compares against. The reader starts
		// before the login is sent so that the answer to the login is read.
		UserSession.getInstance().setUserIndex(reply.getCode());

		socketReader = new StreamReader(inputStream);
		readerThread = new Thread(socketReader);
		readerThread.start();

		MiddlewareSender.getInstance().sendLogin(pendingUser, pendingPassword);

		// Blanked to empty strings, not null, once the login has been handed to the sender.
		pendingUser = "";
		pendingPassword = "";
	}

	@Override
	public final void onTradeDate(DataReply reply) {
		// Moves from the status list to the quote list for the history that follows;
		// onTradeHistoryEnd removes the quote subscription, which ends the login steps.
		ResponseDispatcher.getInstance().removeStatusListener(listenerKey);
		ResponseDispatcher.getInstance().addQuoteListener(listenerKey, this);

		try {
			// The data from the trade date reply is passed as the toDay argument, and any
			// exception from the send is dropped here.
			MiddlewareSender.getInstance().sendTradeHistory(reply.getData());
		} 
		catch (Exception e) { }
	}

	@Override
	public final void onTradeHistoryRecord(OrderDetailReply reply) {}

	@Override
	public final void onTradeHistoryCount(IntegerReply snapshot) {
		// Negative counts are ignored, so -1 leaves the last-update value as it was, while 0 or 12
		// is stored.
		if (snapshot.getValue() >= 0) {
			UserSession.getInstance().setLastUpdate(snapshot.getValue());
		}
	}

	@Override
	public final void onTradeHistoryEnd() {
		ResponseDispatcher.getInstance().removeQuoteListener(listenerKey);
	}
}
