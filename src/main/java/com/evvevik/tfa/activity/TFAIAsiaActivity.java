/*
 * Completes two-factor login against the trade server: it registers for trade connection, message
 * and response events, sends OTPs and push verification through TwoFactorAuthManager, and posts
 * responses and errors to the inherited handler as tasks. A trade connection triggers a session
 * request, and the session response stores the ids, initializes entitlements and connects the
 * stream manager. Logout paths end in logoutAndExit, which disconnects the trade and quote
 * connections, stops the quote and price streams and exits with code 3.
 */
package com.evvevik.tfa.activity;

import com.evvevik.core.config.FeatureManager;
import com.evvevik.core.manager.EntitlementManager;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.price.manager.PriceStreamManager;
import com.evvevik.quote.manager.QuoteConnectionManager;
import com.evvevik.quote.manager.QuoteStreamManager;
import com.evvevik.tfa.dialog.TFAMessageDialog;
import com.evvevik.tfa.listener.TFADialogListener;
import com.evvevik.tfa.type.AuthenticationMethod;
import com.evvevik.trade.listener.TradeConnectionListener;
import com.evvevik.trade.listener.TradeResponseListener;
import com.evvevik.trade.listener.TradeSessionListener;
import com.evvevik.trade.manager.TradeConnectionManager;
import com.evvevik.trade.manager.TradeMessageManager;
import com.evvevik.trade.manager.TwoFactorAuthManager;
import com.evvevik.trade.message.response.AccountSessionResponse;
import com.evvevik.trade.message.response.TwoFactorAuthResponse;
import com.evvevik.trade.session.TradeSession;
import com.evvevik.util.app.AppState;

public class TFAIAsiaActivity extends TFABaseActivity implements TradeResponseListener, TradeConnectionListener, TradeSessionListener, TFADialogListener
{
	/**
	 * logoutAndExit sets loggedOut so that onTradeDisconnected does not treat the disconnect it
	 * causes as a network problem.
	 */
	private boolean loggedOut = false, reconnecting = false, closing = false;
	int failureCount = 0;
	TFAMessageDialog errorDialog = null;
	
	@Override
	protected final void registerListeners()
	{
		TradeConnectionManager.getInstance().addListener((byte) 101, this);
        TradeMessageManager.getInstance().addListener((byte) 101, this);
        TradeMessageManager.getInstance().addResponseListener(this);
	}
	
	@Override
	protected final void unregisterListeners()
	{
		TradeConnectionManager.getInstance().removeListener((byte) 101);
        TradeMessageManager.getInstance().removeListener((byte) 101);
        TradeMessageManager.getInstance().removeResponseListener(this);
	}
	
	@Override
	protected final void openNextScreen()
	{
		FeatureManager.getInstance();
		
		// Checks the feature list, not entitlements: MT_TELETEXT exits with code 100, otherwise
		// 201.
		if (FeatureManager.getFeatures().contains("MT_TELETEXT"))
			exitWithCode((short) 100);
		else
			exitWithCode((short) 201);
	}
	
	@Override
	protected final void postRefresh()
	{
		handler.post(new ConnectionErrorTask(this, this, this));
	}
	
	@Override
	protected final void logoutAndExit()
	{
		loggedOut = true;
		
		// Each disconnect has its own try, so a disconnect or release that throws still reaches
		// exitWithCode.
		try
		{
			TradeConnectionManager.getInstance().disconnect();
		}
		catch (Exception e) {}
		
		PriceStreamManager.getInstance().stop();
		QuoteStreamManager.getInstance().stop();
		
		try
		{
			QuoteConnectionManager.getInstance().disconnect();
			QuoteConnectionManager.getInstance().release();
		}
		catch (Exception e) {}
		
		exitWithCode((short) 3);
	}
	
	@Override
	protected final void cancelAndLogout()
	{
		hideProgress();
		logoutAndExit();
	}

	@Override
	protected final void requestAuthentication(AuthenticationMethod authenticationMethod)
	{
		// Only PUSH_VERIFY acts here: it sends type "H" with an empty OTP and posts
		// PushTimeoutTask 3000 ms later, even if the send threw.
		if (authenticationMethod == AuthenticationMethod.PUSH_VERIFY)
		{
			showProgress();
			
			try
			{
				TwoFactorAuthManager.getInstance().sendRequest(TradeSession.getInstance().getLoginId(), TradeSession.getInstance().getSessionId(), "", "H");
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			
			// time out handling
			handler.postDelayed(new PushTimeoutTask(this), 3000L);
		}
	}
	
	@Override
	protected final void submitOtp(AuthenticationMethod authenticationMethod, String OTP)
	{
		// The loading dialog is shown for every method; a send that throws hides it again.
		showProgress();
		
		// Only EMAIL, SMS and PASSCODE send a request, as types "E", "S" and "T". Request errors
		// are printed and the loading dialog is hidden.
		switch (authenticationMethod)
		{
			case EMAIL:
				try
				{
					TwoFactorAuthManager.getInstance().sendRequest(TradeSession.getInstance().getLoginId(), TradeSession.getInstance().getSessionId(), OTP, "E");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					hideProgress();
				}
				break;
			case SMS:
				try
				{
					TwoFactorAuthManager.getInstance().sendRequest(TradeSession.getInstance().getLoginId(), TradeSession.getInstance().getSessionId(), OTP, "S");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					hideProgress();
				}
				break;
			case PASSCODE:
				try
				{
					TwoFactorAuthManager.getInstance().sendRequest(TradeSession.getInstance().getLoginId(), TradeSession.getInstance().getSessionId(), OTP, "T");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					hideProgress();
				}
				break;
		}
	}
	
	@Override
	public final void onTwoFactorResponse(TwoFactorAuthResponse m)
	{
		// TwoFactorResponseTask handles the response on the handler rather than on the caller's
		// thread.
		handler.post(new TwoFactorResponseTask(this, m, this, this));
	}
	
	@Override
	public final void onTradeError(String error)
	{
		// do nothing currently
	}

	@Override
	public final void onDialogConfirmed(byte errorCode)
	{
		// Code 114 opens the login-denied dialog with code 115 and this activity as listener, so
		// confirming it reaches the 115 case and logs out; other codes do nothing.
		switch (errorCode)
		{
			case 114:
				TFAMessageDialog errorDialog = new TFAMessageDialog(this, (byte) 115, this, R.string.tfa_dialog_login_denied, R.string.tfa_dialog_auth_fail_three_time);
				errorDialog.show();
				break;
				
			case 115:
				logoutAndExit();
				break;
		}
	}

	@Override
	public final void onTradeConnecting() {}

	@Override
	public final void onTradeReconnecting() {}

	@Override
	public final void onTradeConnected()
	{
		// Once connected, a session is requested; the reply arrives in onSessionResponse.
		TwoFactorAuthManager.getInstance().requestSession();
	}

	@Override
	public final void onTradeDisconnected()
	{
		// A disconnect not caused by logoutAndExit records NETWORK_PROBLEM as 1 in AppState before
		// the same logout.
		if (!loggedOut)
		{
			AppState.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte) 1));
			logoutAndExit();
		}
	}

	@Override
	public final void onDialogCancelled(byte errorCode) {}

	@Override
	public final void onSessionResponse(AccountSessionResponse accountInfo)
	{
		// update session info
		TradeSession.getInstance().setSessionId(accountInfo.getSessionId());
		TradeSession.getInstance().setAccountId(accountInfo.getAccountId());
        
		EntitlementManager.getInstance().init();
		
        // Read back after storing, so the stream connects with the session id from this response.
        String sessionID = TradeSession.getInstance().getSessionId();
    	
    	// mtrader
        EntitlementManager.getInstance().init();
        
        // A failed stream connect goes to postRefresh, the same ConnectionErrorTask path used for
        // quote connection failures.
        try
		{
			StreamManager.getInstance().connect(sessionID, getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			postRefresh();
		}
	}
}
