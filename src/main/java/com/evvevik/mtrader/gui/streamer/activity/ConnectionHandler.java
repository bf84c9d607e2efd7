/*
 * Handler that turns any incoming message into a connection check: it calls ConnectionManager's
 * onDisconnected only when the ServiceLocator reports NOT_CONNECTED or has a retry pending.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.os.Handler;
import android.os.Message;

import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.util.network.ServiceLocator;

final class ConnectionHandler extends Handler
{
	final MainTabActivity activity;

	ConnectionHandler(final MainTabActivity activity) { this.activity = activity; }

	@Override
	public final void handleMessage(Message msg)
	{
		if (ServiceLocator.getInstance().getState() == ServiceLocator.State.NOT_CONNECTED || ServiceLocator.getInstance().isRetryPending())
		{
			ConnectionManager.getInstance().onDisconnected();
		}
	}
}
