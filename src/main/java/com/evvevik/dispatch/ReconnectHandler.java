/*
 * Turns a ServiceLocator notice into onDisconnected when the locator reports no connection or a
 * pending retry; any other state leaves the connection alone.
 */
package com.evvevik.dispatch;

import android.os.Handler;
import android.os.Message;

import com.evvevik.util.network.ServiceLocator;

final class ReconnectHandler extends Handler {
	final ConnectionManager connectionManager;

	ReconnectHandler(ConnectionManager manager) {
		connectionManager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		if (ServiceLocator.getInstance().getState() == ServiceLocator.State.NOT_CONNECTED ||
				ServiceLocator.getInstance().isRetryPending()) {		
			connectionManager.onDisconnected();
		}
	}
}
