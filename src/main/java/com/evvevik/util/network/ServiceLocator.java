/*
 * One shared instance tracks connectivity. init registers a receiver for connectivity broadcasts
 * on the application context, once only. Each broadcast sets the state and the failover flag, then
 * sends message 0 to every registered Handler so it can re-read getState and isRetryPending. Until
 * the first broadcast, the state stays UNKNOWN.
 */
package com.evvevik.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity and sends an empty message to every registered Handler when
 * it changes.
 */
public final class ServiceLocator {
	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	private static ServiceLocator instance = null;

	/**
	 * CopyOnWriteArrayList lets onReceive iterate while register adds from another thread, with no
	 * ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private volatile State state = State.UNKNOWN;
	private volatile boolean retryPending = false;
	private Context context = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			boolean none = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			state = none ? State.NOT_CONNECTED : State.CONNECTED;
			// EXTRA_IS_FAILOVER is true when the system is switching to another network; it is
			// false when the extra is absent.
			retryPending = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			for (Handler handler : handlers) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	public static synchronized ServiceLocator getInstance() {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	/**
	 * Starts watching; later calls are ignored.
	 */
	public final synchronized void init(Context c) {
		if (context == null) {
			// The application context is kept so the receiver does not hold on to whatever page
			// called init.
			context = c.getApplicationContext();
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public final void register(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public final State getState() {
		return state;
	}

	public final boolean isRetryPending() {
		return retryPending;
	}
}
