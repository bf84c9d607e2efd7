/*
 * Logs in on the primary stream connection, off the UI thread. After resetting that connection it
 * reads broker id, quote service user and ticket from Session and, if StreamManager reports the
 * connection ready, sends a ServiceLoginRequest tagged 1 through a SocketWriter on a new thread;
 * otherwise it throws an exception from StreamExceptionFactory. A DataException here makes the
 * page run onLoginRejected.
 */
package com.evvevik.cwsi.main.activity;

import com.evvevik.session.Session;
import com.evvevik.stream.error.StreamExceptionFactory;
import com.evvevik.market.exception.DataException;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.stream.manager.StreamSessionManager;
import com.evvevik.stream.message.request.ServiceLoginRequest;
import com.evvevik.net.SocketWriter;

final class TradingConnectTask implements Runnable
{
	final LoginPageActivity	loginPage;

	TradingConnectTask(LoginPageActivity loginPage)
	{
		this.loginPage = loginPage;
	}

	public final void run()
	{

		// The reset comes first, so the readiness check below sees the connection after it.
		StreamManager.getInstance().resetPrimaryConnection();

		try
		{
			StreamSessionManager.getInstance();
			int brokerId = Session.getInstance().getBrokerId();

			String quoteServiceUser = Session.getInstance().getQuoteServiceUser();

			String tgt = Session.getInstance().getTgt();

			if ((StreamManager.getInstance()).isPrimaryConnectionReady())
			{
				ServiceLoginRequest request = new ServiceLoginRequest(
						(byte) 1, brokerId,
						quoteServiceUser, tgt);
				Thread thread = new Thread(new SocketWriter((byte) 1,
						(StreamManager.getInstance()).getPrimaryConnection(), request.getData()));
				thread.start();
			} else
			{
				throw (StreamExceptionFactory.getInstance())
						.create((byte) 2, (byte) 1);
			}
		} catch (DataException e)
		{
			// The feed could not be reached: the login fails as a refused one does.
			loginPage.onLoginRejected();
		}
	}
}
