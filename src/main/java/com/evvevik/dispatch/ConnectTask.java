package com.evvevik.dispatch;

import com.evvevik.trade.exception.ConnectException;

/**
 * A failed open is reported through onDisconnected, so listeners get onMiddlewareConnectionLost. The opening packet
 * is sent only after open succeeds.
 */
final class ConnectTask implements Runnable {
	final ConnectionManager connectionManager;

	ConnectTask(ConnectionManager manager) {
		connectionManager = manager;
	}

	@Override
	public final void run() {
		try {
			connectionManager.open();
			connectionManager.connectHandler.sendEmptyMessage(0);
		}
		catch (ConnectException c) {
			connectionManager.onDisconnected();
		}
	}

}
