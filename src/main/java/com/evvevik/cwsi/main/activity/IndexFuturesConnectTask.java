/*
 * Logs in on the secondary stream connection, off the UI thread. It resets that connection, reads
 * broker id, quote service user and ticket from Session, and if StreamManager reports the
 * connection ready, sends a ServiceLoginRequest tagged 2 through a SocketWriter on a new thread;
 * otherwise it throws an exception from StreamExceptionFactory. A DataException from this block
 * makes the page run onLoginRejected.
 */
package com.evvevik.cwsi.main.activity;

import com.evvevik.session.Session;
import com.evvevik.stream.error.StreamExceptionFactory;
import com.evvevik.market.exception.DataException;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.stream.manager.StreamSessionManager;
import com.evvevik.stream.message.request.ServiceLoginRequest;
import com.evvevik.net.SocketWriter;

final class IndexFuturesConnectTask implements Runnable
{
	final LoginPageActivity	loginPage;

	IndexFuturesConnectTask(LoginPageActivity loginPage)
	{
		this.loginPage = loginPage;
	}

	public final void run()
	{
		(StreamManager.getInstance()).resetSecondaryConnection();
		try
		{
			StreamSessionManager.getInstance();
			int brokerId = Session.getInstance().getBrokerId();

			String quoteServiceUser = Session.getInstance().getQuoteServiceUser();

			String tgt = Session.getInstance().getTgt();

			if ((StreamManager.getInstance()).isSecondaryConnectionReady())
			{
				// The ticket is trimmed, so it must not be null here, since that would throw past
				// the DataException catch.
				ServiceLoginRequest request = new ServiceLoginRequest(
						(byte) 2, brokerId,
						quoteServiceUser, tgt.trim());
				Thread thread = new Thread(new SocketWriter(
						(byte) 2, (StreamManager.getInstance()).getSecondaryConnection(),
						request.getData()));
				thread.start();
			} else
			{
				throw (StreamExceptionFactory.getInstance()).create(
						(byte) 2, (byte) 2);
			}
		} catch (DataException e)
		{
			// The feed could not be reached: the login fails as a refused one does.
			loginPage.onLoginRejected();
		}
	}
}
