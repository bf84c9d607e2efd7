/*
 * Hosts the two-factor authentication screen: onStart reads the method, input indicator and resend
 * interval from the intent, onResume builds one matching fragment, and the fragment's cancel,
 * request and OTP callbacks reach abstract hooks that subclasses implement. Stream, login and
 * subclass listeners are added in onResume and removed in onPause. An inactivity timer keyed 103
 * starts on resume when idle, is reset by user actions, and is stopped on cancel and exit. Login
 * runs through sendLoginRequest, onLoginResult, onLoggedIn and postRefresh2, which share the
 * requestActive, hasError and accountTypes fields, and can end in openNextScreen. Disconnects and
 * login outcomes run as tasks posted to the handler.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.common.net.request.error.RequestException;
import com.evvevik.core.config.FeatureManager;
import com.evvevik.core.listener.StreamListener;
import com.evvevik.core.manager.EntitlementManager;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.cwsi.main.dialog.MainDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.ExitConfirmDialog;
import com.evvevik.gui.dialog.PopupDialog;
import com.evvevik.gui.display.DisplayModeUtils;
import com.evvevik.gui.display.DisplayPreferences;
import com.evvevik.gui.listener.ScreenEventListener;
import com.evvevik.login.listener.LoginListener;
import com.evvevik.login.listener.LoginSessionListener;
import com.evvevik.login.listener.LoginStatusListener;
import com.evvevik.login.manager.LoginListenerManager;
import com.evvevik.login.manager.LoginRequestManager;
import com.evvevik.login.message.response.login.LoginResult;
import com.evvevik.login.type.Market;
import com.evvevik.login.type.Platform;
import com.evvevik.price.manager.PriceStreamManager;
import com.evvevik.quote.listener.QuoteConnectionListener;
import com.evvevik.quote.manager.QuoteConnectionManager;
import com.evvevik.quote.manager.QuoteStreamManager;
import com.evvevik.stockwatch.manager.StockWatchManager;
import com.evvevik.tfa.dialog.LoadingDialog;
import com.evvevik.tfa.dialog.TFAMessageDialog;
import com.evvevik.tfa.fragment.TFAAuthenticationFragment;
import com.evvevik.tfa.fragment.TFAOTPFillingFragment;
import com.evvevik.tfa.fragment.TFAOTPVerifyFragment;
import com.evvevik.tfa.fragment.TFAPushNotificationFragment;
import com.evvevik.tfa.listener.TFAFragmentListener;
import com.evvevik.tfa.type.AuthenticationMethod;
import com.evvevik.tfa.util.InactivityTimer;
import com.evvevik.tfa.util.TFAConfig;
import com.evvevik.trade.session.TradeSession;
import com.evvevik.util.app.AppPreferences;
import com.evvevik.util.app.ScreenResultManager;

import java.util.HashSet;

/**
 * Base activity implementation for TFA screen
 * 
 */
public abstract class TFABaseActivity extends FragmentActivity implements LoginListener, LoginStatusListener, LoginSessionListener, StreamListener, ScreenEventListener, QuoteConnectionListener, TFAFragmentListener, InactivityTimer.TimeoutListener
{
	/**
	 * Display mode from the display preferences, re-read on each resume with a default of 0;
	 * startPriceStream and startQuoteStreams convert it to price and quote modes.
	 */
	short displayMode = 0;
	protected Handler handler = null;
	private RelativeLayout infoLayout = null;
	private TextView versionView = null;
	private TFAAuthenticationFragment authFragment = null;
	protected AuthenticationMethod authMethod = null;
	/**
	 * Raw extras: maskInput masks the indicator before it reaches an OTP fragment, the interval is
	 * passed on unchanged, and the push fragment gets neither.
	 */
	protected String inputIndicator = null, resendInterval = null;
	LoadingDialog progressDialog = null;
	MainDialog dialog = null;
	PopupDialog popup = null;
	
	// mtrader login
	boolean serverReady = false, dataReady = false, retryNeeded = false;
	private boolean initialized = false;
	/**
	 * sendLoginRequest fills this with HK only, postRefresh2 reuses it for retryLogin, and
	 * resetState nulls it.
	 */
	HashSet<Market> accountTypes = null;
	/**
	 * requestActive turns true once postRefresh2 handles a first success notice, so the next
	 * notice leaves the screen; hasError makes that first notice send retryLogin.
	 */
	private boolean requestActive = false, hasError = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tfa);
		
		handler = new Handler();
		
		infoLayout = (RelativeLayout)findViewById(R.id.rl_evvevik_info);
		
		if (TFAConfig.getInstance().isInfoVisible())
			infoLayout.setVisibility(View.VISIBLE);
		else
			infoLayout.setVisibility(View.INVISIBLE);
		
		versionView = (TextView)findViewById(R.id.tv_version);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Extras are read only while authMethod is null, so later onStart calls keep the earlier
		// values; each read has its own try, so a read that throws leaves only its own field
		// unchanged.
		if (authMethod == null)
		{
			try
			{
				authMethod = AuthenticationMethod.fromCode((Integer)getIntent().getExtras().get("BUNDLE_KEY_AUTH_METHOD"));
			}
			catch (Exception e) {}

			try
			{
				inputIndicator = getIntent().getExtras().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
			}
			catch (Exception e) {}

			try
			{
				resendInterval = getIntent().getExtras().getString("BUNDLE_KEY_RESEND_INTERVAL");
			}
			catch (Exception e) {}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Each stream, login and subclass registration here is undone in onPause; the same object
		// is added once per login listener interface, with the casts choosing each one.
		StreamManager.getInstance().addListener(Byte.valueOf((byte) 101), this);
		
		LoginListenerManager.getInstance().addListener((LoginListener)this);
		LoginListenerManager.getInstance().addListener((LoginSessionListener)this);
		LoginListenerManager.getInstance().addListener((LoginStatusListener)this);
		registerListeners();
		
		displayMode = (short)AppPreferences.getInt(this, DisplayPreferences.PREF_FILE, DisplayPreferences.PREF_KEY_DISPLAY_MODE, 0);
		
		try
		{
			// Shows "v " plus the package versionName, or an empty label when the package lookup
			// fails.
			versionView.setText("v " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			versionView.setText("");
		}
		
		// The listener is reattached on each resume, but the timer is started only when idle, so a
		// countdown that is already running carries on instead of restarting.
		InactivityTimer.getInstance().setListener((byte) 103, this);
		
		if (!InactivityTimer.getInstance().isRunning((byte) 103))
		{
			InactivityTimer.getInstance().setDuration((byte) 103, TFAConfig.getInstance().getTimeout());
			InactivityTimer.getInstance().start((byte) 103);
		}
		
		// Built once and reused on later resumes. EMAIL, SMS, PASSCODE and PUSH_VERIFY get the
		// filling fragment, and EMAIL_VERIFY and SMS_VERIFY get the verify fragment, both with the
		// method code, masked indicator and resend interval; PUSH gets the push fragment with the
		// code only. Other methods leave authFragment null, and nothing is added.
		if (authFragment == null)
		{
			switch (authMethod)
			{
				case EMAIL:
				case SMS:
				case PASSCODE:
				case PUSH_VERIFY:
					try
					{
						authFragment = new TFAOTPFillingFragment();
						
						Bundle bundle = new Bundle();
						bundle.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						bundle.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", maskInput());
						bundle.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						
						authFragment.setArguments(bundle);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					break;
				case PUSH:
					try
					{
						authFragment = new TFAPushNotificationFragment();
						
						Bundle bundle = new Bundle();
						bundle.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						
						authFragment.setArguments(bundle);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					break;
				case EMAIL_VERIFY:
				case SMS_VERIFY:
					try
					{
						authFragment = new TFAOTPVerifyFragment();
						
						Bundle bundle = new Bundle();
						bundle.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						bundle.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", maskInput());
						bundle.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						
						authFragment.setArguments(bundle);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					break;
			}
			
			if (authFragment != null)
			{
				authFragment.setListener(this);
				
				d().a().a(authFragment).a();
			}
		}
	}
	
	/**
	 * Shared exit for results: the subclass passes 3 on logout and 100 or 201 after login; the
	 * timer is stopped and the fragment released before finish.
	 */
	protected final void exitWithCode(short resultCode)
	{
		hideProgress();
		ScreenResultManager.getInstance().setResult(this, Short.valueOf(resultCode));
		InactivityTimer.getInstance().clear();
		InactivityTimer.getInstance().stop((byte) 103);
		
		if (authFragment != null)
			authFragment.release();
		
		finish();
	}
	
	/**
	 * Overwrites the first getMaskLength characters with getMaskChar; with length 4 and '*',
	 * "98765432" becomes "****5432" and "12" becomes "**". A null or empty indicator gives an
	 * empty string.
	 */
	private String maskInput()
	{
		String rslt = "";
		
		if (inputIndicator != null && inputIndicator.length() > 0)
		{
			char[] initialInput = inputIndicator.toCharArray();
			
			for (int i = 0; i < inputIndicator.length() && i < TFAConfig.getInstance().getMaskLength(); i++)
				initialInput[i] = TFAConfig.getInstance().getMaskChar();
			
			rslt = new String(initialInput);
		}
		
		return rslt;
	}
	
	void registerQuoteConnectionListener()
	{
		QuoteConnectionManager.getInstance().addListener(Byte.valueOf((byte) 101), this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		StreamManager.getInstance().removeListener(Byte.valueOf((byte) 101));
		
		LoginListenerManager.getInstance().removeListener((LoginListener)this);
		LoginListenerManager.getInstance().removeListener((LoginSessionListener)this);
		LoginListenerManager.getInstance().removeListener((LoginStatusListener)this);
		unregisterListeners();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		InactivityTimer.getInstance().clear();
		InactivityTimer.getInstance().stop((byte) 103);
	}
	
	/**
	 * Does nothing while a dialog exists; back cannot cancel the dialog, and its dismiss listener
	 * clears the field whatever dismissed it.
	 */
	protected final void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog(this, getString(R.string.login_message));
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					TFABaseActivity.this.progressDialog = null;
				}
			});
			progressDialog.show();
		}
	}
	
	protected final void hideProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	protected abstract void registerListeners();
	protected abstract void unregisterListeners();
	protected abstract void openNextScreen();
	protected abstract void postRefresh();
	protected abstract void cancelAndLogout();
	protected abstract void requestAuthentication(AuthenticationMethod authMethod);
	protected abstract void submitOtp(AuthenticationMethod authMethod, String OTP);
	protected abstract void logoutAndExit();
	
	@Override
	public final void onStreamConnected()
	{
	}

	@Override
	public final void onStreamDisconnected()
	{
		// Disconnect handling runs as StreamDisconnectedTask on the handler's thread, the one that
		// ran onCreate, not on the caller's thread.
		handler.post(new StreamDisconnectedTask(this));
	}
	
	// runs the stream task in its own thread, plus the index futures one when that feature is enabled
	void startStreamThreads()
	{
		StreamTask streamTask = new StreamTask(this);
		new Thread(streamTask).start();
		
		FeatureManager.getInstance();
		
		if (FeatureManager.getFeatures().contains("MT_INDEX_FUTURES"))
		{
			FuturesStreamTask futuresTask = new FuturesStreamTask(this);
			new Thread(futuresTask).start();
		}
	}
	
	static void stopPriceStream()
	{
		PriceStreamManager.getInstance().stop();
	}
	
	void startPriceStream()
	{
		// Stock watch starts along with the prices only when the MT_STOCK_WATCH feature is
		// present; startQuoteStreams does the same after starting quotes.
		PriceStreamManager.getInstance().start(DisplayModeUtils.toPriceMode(displayMode));
		
		FeatureManager.getInstance();
		
		if (FeatureManager.getFeatures().contains("MT_STOCK_WATCH"))
			StockWatchManager.getInstance().start();
	}

	@Override
	public final void onQuoteConnecting()
	{
	}

	/**
	 * Failed, timed-out, errored and lost quote connections all go to the postRefresh hook, while
	 * a disconnect posts QuoteDisconnectedTask instead.
	 */
	@Override
	public final void onQuoteConnectFailed()
	{
		postRefresh();
	}

	@Override
	public final void onQuoteConnected()
	{
		// mtrader
		dataReady = true;
		
		// With serverReady already true, a quote connection sets retryNeeded and so sends a login
		// request at once.
		if (serverReady)
			retryNeeded = true;
		
		if (retryNeeded)
			sendLoginRequest();
	}

	@Override
	public final void onQuoteConnectTimeout()
	{
		postRefresh();
	}

	@Override
	public final void onQuoteConnectionError()
	{
		postRefresh();
	}

	@Override
	public final void onQuoteDisconnected()
	{
		handler.post(new QuoteDisconnectedTask(this));
	}
	
	static void stopQuoteStreams()
	{
		QuoteStreamManager.getInstance().stop();
		PriceStreamManager.getInstance().stop();
	}
	
	void startQuoteStreams()
	{
		QuoteStreamManager.getInstance().start(DisplayModeUtils.toQuoteMode(displayMode).byteValue());
		PriceStreamManager.getInstance().start(DisplayModeUtils.toPriceMode(displayMode));
		
		FeatureManager.getInstance();
		
		if (FeatureManager.getFeatures().contains("MT_STOCK_WATCH"))
			StockWatchManager.getInstance().start();
	}

	@Override
	public final void onQuoteConnectionLost()
	{
		postRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rslt = false;
		
		// Back always opens the exit confirmation and reports the key as handled, so back never
		// closes the screen directly; other keys return false without calling the superclass
		// method.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				(new ExitConfirmDialog(this)).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			rslt = true;
		}
		
		return rslt;
	}

	@Override
	public final void onCancel()
	{
		// Stopped before cancelAndLogout so the auto-disconnect dialog cannot appear while the
		// logout runs.
		InactivityTimer.getInstance().stop((byte) 103);
	
		cancelAndLogout();
	}

	@Override
	public final void onAuthenticationRequested(AuthenticationMethod authenticationMethod)
	{
		// A request, like a non-empty OTP submission, counts as activity and resets the inactivity
		// timer.
		InactivityTimer.getInstance().reset();
		requestAuthentication(authenticationMethod);
	}

	@Override
	public final void onOtpSubmitted(AuthenticationMethod authenticationMethod, String OTP)
	{
		// An empty OTP is never submitted: EMAIL and SMS show the empty-OTP dialog, PASSCODE and
		// PUSH_VERIFY show the empty software-token dialog, both with code 112, and other methods
		// show nothing.
		if (OTP.length() > 0)
		{
			InactivityTimer.getInstance().reset();
			submitOtp(authenticationMethod, OTP);
		}
		else
		{
			switch (authenticationMethod)
			{
				case EMAIL:
				case SMS:
					new TFAMessageDialog(this, (byte) 112, null, getString(R.string.tfa_dialog_empty_otp_title), getString(R.string.tfa_dialog_empty_otp_msg), getString(R.string.tfa_btn_confirm)).show();
					break;
				case PASSCODE:
				case PUSH_VERIFY:
					new TFAMessageDialog(this, (byte) 112, null, getString(R.string.tfa_dialog_empty_software_token_title), getString(R.string.tfa_dialog_empty_software_token_msg), getString(R.string.tfa_btn_confirm)).show();
					break;
			}
		}
	}

	@Override
	public final void onTimeout(byte s_key)
	{
		// Only key 103, the key this screen's timer uses, is handled; the dialog's dismiss
		// listener decides what follows the auto-disconnect notice.
		if (s_key == 103)
		{
			TFAMessageDialog dialog = new TFAMessageDialog(this, (byte) 113, null, R.string.dialog_auto_disconnect_title, R.string.dialog_auto_disconnect_msg);
			dialog.setOnDismissListener(new AutoDisconnectDismissListener(this));
			dialog.show();
		}
	}
	
	
	// ------------------------- mtrader -------------------------
	
	public final void sendLoginRequest()
	{
		// The login covers the HK market only and sends the client id as a string, the Android
		// platform, this package name and the trade session id; its exceptions are only printed.
		showProgress();
		
		accountTypes = new HashSet<Market>();
		accountTypes.add(Market.HK);
		
		// send login request
		try
		{
			LoginRequestManager.getInstance().login(String.valueOf(FeatureManager.getInstance().getClientId()), Platform.ANDROID, getApplicationInfo().packageName, TradeSession.getInstance().getSessionId(), accountTypes);
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (RequestException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onLoginResult(LoginResult result)
	{
		// Cleared first so that a success takes the first branch of postRefresh2; a failure sets
		// hasError and posts LoginFailedTask.
		requestActive = false;
		
		if (!result.isSuccess())	// login failed
		{
			hasError = true;
			
			scheduleRefresh();
		}
		else	// login success
		{
			postRefresh2();
		}
	}

	@Override
	public final void onLoginError()
	{
		// Errors are ignored while requestActive is true, between a handled success notice and the
		// exit.
		if (!requestActive) scheduleRefresh();
	}

	private void scheduleRefresh()
	{
		handler.post(new LoginFailedTask(this, this, this));
	}
	
	@Override
	public final void onLoggedIn()
	{
		postRefresh2();
	}

	private void postRefresh2()
	{
		// Example: a failed result sets hasError; the next success sends retryLogin, posts
		// LoginSuccessTask and sets requestActive; onLoggedIn then resets state and opens the next
		// screen. Without the MT_TELETEXT or MT_SNAPSHOT_I entitlement, that second step resets
		// state but stays on this screen.
		if (requestActive)
		{
			resetState();
			
			if (EntitlementManager.getInstance().getEntitlements().contains("MT_TELETEXT"))
			{
				openNextScreen();
			}
			else if (EntitlementManager.getInstance().getEntitlements().contains("MT_SNAPSHOT_I"))
			{
				openNextScreen();
			}
		}
		else
		{
			if (hasError)
			{
				try
				{
					LoginRequestManager.getInstance().retryLogin(String.valueOf(FeatureManager.getInstance().getClientId()), Platform.ANDROID, getApplicationInfo().packageName, TradeSession.getInstance().getSessionId(), accountTypes);
				}
				catch (Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
				catch (RequestException e)
				{
					e.printStackTrace();
				}
			}
			
			handler.post(new LoginSuccessTask(this, this, this));
			
			requestActive = true;
		}
	}
	
	@Override
	public final void onLoggedOut()
	{
		try
		{
			// Any exception is printed, so a logout notice never throws back to its caller.
			resetState();
			
			logoutAndExit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void resetState()
	{
		if (popup != null)
		{
			popup.dismiss();
			popup = null;
		}
		
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		accountTypes = null;
		requestActive = false;
		hasError = false;
	}
}
