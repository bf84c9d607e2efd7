package com.evvevik.core.manager;

import android.content.Context;

import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.net.SocketReader;
import com.evvevik.stream.listener.StreamListener;
import com.evvevik.util.common.PreferenceStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the two price feed connections: the primary one (mode 1, securities) and the secondary one
 * (mode 2, index futures), each read by its own SocketReader. A connection is connected once its
 * socket is open and authenticated once the feed answered its login with status 1000 (0 primary,
 * 2 secondary). Host and ports come from the app's settings (loadSettings).
 */
public final class StreamManager {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PRIMARY_PORT = 20200;
	public static final int DEFAULT_SECONDARY_PORT = 20201;

	private static StreamManager instance = null;

	private final ConcurrentHashMap<Byte, StreamListener> listeners = new ConcurrentHashMap<Byte, StreamListener>();
	private final Connection primary = new Connection((byte) 1);
	private final Connection secondary = new Connection((byte) 2);
	private String host = DEFAULT_HOST;

	/** One feed connection. */
	private final class Connection {
		final byte mode;
		int port;
		Socket socket;
		OutputStream output;
		SocketReader reader;
		Thread thread;
		boolean authenticated;

		Connection(byte mode) {
			this.mode = mode;
			this.port = mode == 1 ? DEFAULT_PRIMARY_PORT : DEFAULT_SECONDARY_PORT;
		}

		/** Closes the connection; true if it had been authenticated. */
		boolean close() {
			Socket old;
			Thread oldThread;
			boolean wasAuthenticated;
			synchronized (StreamManager.this) {
				old = socket;
				oldThread = thread;
				wasAuthenticated = authenticated;
				if (reader != null) {
					reader.stop();
				}
				socket = null;
				output = null;
				reader = null;
				thread = null;
				authenticated = false;
			}
			if (old != null) {
				try {
					old.close();
				} catch (IOException e) {
					// already closed
				}
				if (oldThread != null && oldThread != Thread.currentThread()) {
					try {
						oldThread.join(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
			return wasAuthenticated;
		}

		void open() {
			close();
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), 10000);
				synchronized (StreamManager.this) {
					socket = s;
					output = s.getOutputStream();
					reader = new SocketReader(mode, s.getInputStream());
					thread = new Thread(reader, mode == 1 ? "feed-primary" : "feed-secondary");
					thread.setDaemon(true);
					thread.start();
				}
			} catch (IOException e) {
				try {
					s.close();
				} catch (IOException e2) {
					// never opened
				}
			}
		}

		boolean isConnected() {
			synchronized (StreamManager.this) {
				return socket != null;
			}
		}
	}

	public static synchronized StreamManager getInstance() {
		if (instance == null) {
			instance = new StreamManager();
		}
		return instance;
	}

	/** Reads the feed's host and ports from the settings; the defaults stand where none is set. */
	public final synchronized void loadSettings(Context context) {
		host = PreferenceStore.getString(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.FEED_HOST_KEY, DEFAULT_HOST);
		primary.port = PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.FEED_PORT_KEY, DEFAULT_PRIMARY_PORT);
		secondary.port = PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.FEED_SECONDARY_PORT_KEY, DEFAULT_SECONDARY_PORT);
	}

	public final void addListener(byte id, StreamListener listener) {
		listeners.put(Byte.valueOf(id), listener);
	}

	public final void removeListener(byte id, StreamListener listener) {
		listeners.remove(Byte.valueOf(id), listener);
	}

	/** Opens the primary connection anew (closing the old one); blocks until it is open or failed. */
	public final void resetPrimaryConnection() {
		primary.open();
	}

	public final void resetSecondaryConnection() {
		secondary.open();
	}

	public final boolean isPrimaryConnectionReady() {
		return primary.isConnected();
	}

	public final boolean isSecondaryConnectionReady() {
		return secondary.isConnected();
	}

	public final synchronized OutputStream getPrimaryConnection() {
		return primary.output;
	}

	public final synchronized OutputStream getSecondaryConnection() {
		return secondary.output;
	}

	public final boolean isPrimaryConnected() {
		return primary.isConnected();
	}

	public final boolean isSecondaryConnected() {
		return secondary.isConnected();
	}

	public final synchronized boolean isPrimaryAuthenticated() {
		return primary.authenticated;
	}

	public final synchronized boolean isSecondaryAuthenticated() {
		return secondary.authenticated;
	}

	/** The primary connection broke (read end or write failure). */
	public final void handlePrimaryDisconnect() {
		if (primary.close()) {
			DataSubscriptionManager.getInstance().dispatchConnectionLost();
		}
	}

	public final void handleSecondaryDisconnect() {
		if (secondary.close()) {
			DataSubscriptionManager.getInstance().dispatchConnectionLost();
		}
	}

	/** Closes both connections without telling the session listeners. */
	public final void disconnect() {
		primary.close();
		secondary.close();
	}

	/** The feed's answer to a login: status 0 primary ready, 2 secondary ready, else refused. */
	public final void handleStatus(byte status) {
		synchronized (this) {
			if (status == 0 && primary.socket != null) {
				primary.authenticated = true;
			} else if (status == 2 && secondary.socket != null) {
				secondary.authenticated = true;
			} else {
				return;
			}
		}
		for (StreamListener listener : new ArrayList<StreamListener>(listeners.values())) {
			if (status == 0) {
				listener.onLoginReady();
			} else {
				listener.onLoginComplete();
			}
		}
	}

	/** A list the feed keeps for the app arrived: 400000 local indices, 400001 stocks, 400002 index futures. */
	public final void listReady(int responseCode) {
		for (StreamListener listener : new ArrayList<StreamListener>(listeners.values())) {
			if (responseCode == 400000) {
				listener.onQuoteReady();
			} else if (responseCode == 400001) {
				listener.onStockReady();
			} else if (responseCode == 400002) {
				listener.onMarketReady();
			}
		}
	}
}
