/*
 * Runs the login screen. A login press checks that name and password are non-empty and shows a
 * MessageDialog; onConfirm then starts ConnectionManager.connect and posts a 60-second
 * LoginTimeoutTask on the page's Handler. Listener callbacks from the managers post small task
 * classes to that Handler, and these share the page's package-private flags: LoginReadyTask and
 * LoginCompleteTask navigate once both stages are done, LoginFailureTask picks the error text, and
 * LoginTimeoutTask marks a timeout. onStart takes connectionId, onResume registers the listeners
 * under it and shows any pending notice from ContextRegistry, and onPause removes them.
 */
package com.evvevik.cwsi.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvevik.cwsi.main.dialog.EmptyPasswordWarningDialog;
import com.evvevik.cwsi.main.dialog.EmptyUserNameWarningDialog;
import com.evvevik.cwsi.main.dialog.FirstTimeDisclaimerDialog;
import com.evvevik.cwsi.main.util.LocaleHelper;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.CloseDialog;
import com.evvevik.gui.dialog.ContactDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.dialog.MessageDialog;
import com.evvevik.gui.dialog.NoticeDialog;
import com.evvevik.gui.listener.ActionListener;
import com.evvevik.gui.listener.DialogCallback;
import com.evvevik.gui.state.GuiState;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.price.manager.PriceDataStore;
import com.evvevik.price.manager.PriceFeedManager;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.manager.FeatureFlags;
import com.evvevik.push.manager.PushManager;
import com.evvevik.session.Session;
import com.evvevik.stream.listener.StreamListener;
import com.evvevik.stream.manager.StreamDataStore;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.listener.TradeListener;
import com.evvevik.trade.reply.FlagReply;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.watch.manager.StockWatchManager;

/**
 * The screen of the application which controls the login process
 * 
 */
public class LoginPageActivity extends Activity implements DialogInterface.OnCancelListener,
		View.OnClickListener, TradeListener, ConnectionListener, SessionListener,
		StreamListener, DialogCallback, ActionListener, CallbackListener
{

	private EditText							loginNameEdit					= null;
	private EditText							passwordEdit					= null;

	private ImageButton							clearLoginNameButton			= null;
	private ImageButton							clearPasswordButton				= null;
	private Button								loginButton						= null;
	private Button								settingButton					= null;
	private CheckedTextView						rememberUserCheck				= null;

	/**
	 * Held only between onConfirm and its dismissal or cancel; onConfirm builds a new dialog only
	 * while this is null, onCancel clears it, and dismissProgressDialog stores what
	 * ConnectionUtil.dismissProgress returns.
	 */
	private ProgressDialog						progressDialog;
	private static ContactDialog				duplicateLoginDialog			= null;

	/** a placeholder for the close application pop-up dialog **/
	private static CloseDialog					logoutDialog					= null;

	/** short id representing start up channel **/
	short										channelId;
	/**
	 * Key for this page's listeners at PushManager, ConnectionManager, ResponseDispatcher and
	 * StreamManager; it is -1 until onStart takes a new id from RequestIdProvider, and onResume
	 * and onPause both use the value from the latest onStart.
	 */
	byte										connectionId					= -1;

	/** flag set once the login ready callback has arrived **/
	boolean										connectedFlag					= false;
	/** flag set once the login complete callback has arrived **/
	boolean										indexConnectedFlag				= false;
	/** flag to see if login is successful **/
	boolean										loginCompleteFlag				= false;
	/** a flag that tells the activity to finish on restart **/
	private boolean								finishOnRestart					= false;
	/** a flag that tells the activity that there is timeout **/
	boolean										timedOutFlag					= false;

	/** the handler used to create UI threads **/
	Handler										handler							= null;

	/**
	 * A single shared instance lets onConfirm's postDelayed and every removeCallbacks target
	 * the same task. A new instance would never be cancelled.
	 */
	final Runnable								loginTimeoutTask				= new LoginTimeoutTask(
																						this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created on the thread running onCreate, the main thread, so every task posted to it runs
		// there and may touch views.
		handler = new Handler();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// closePage sets the flag, so a page brought back after closing finishes at once.
		if (finishOnRestart)
		{
			finish();
		}
	}

	@Override
	public void onStart()
	{
		// The layout and its views are looked up again on each start, after onStop has passed the
		// previous root to ViewUtils.release.
		this.setContentView(R.layout.iasia_login_page_layout);

		clearLoginNameButton = (ImageButton)findViewById(R.id.login_page_clear_login_name_button);
		clearLoginNameButton.setVisibility(View.GONE);
		clearLoginNameButton.setOnClickListener(this);

		clearPasswordButton = (ImageButton)findViewById(R.id.login_page_clear_password_button);
		clearPasswordButton.setVisibility(View.GONE);
		clearPasswordButton.setOnClickListener(this);

		loginNameEdit = (EditText)findViewById(R.id.login_page_login_name_edittext);

		passwordEdit = (EditText)findViewById(R.id.login_page_password_edittext);

		loginButton = (Button)findViewById(R.id.login_page_login_button);
		loginButton.setOnClickListener(this);

		rememberUserCheck = (CheckedTextView)findViewById(R.id.login_page_remember_user_id_checkedtextview);
		rememberUserCheck.setOnClickListener(this);

		settingButton = (Button)findViewById(R.id.login_page_setting_button);
		settingButton.setOnClickListener(this);

		GuiState.loginPageShown = true;

		connectionId = RequestIdProvider.getInstance().nextId();

		TextView versionCode = (TextView)this.findViewById(R.id.version_code);

		PackageInfo pInfo;
		try
		{
			// The label shows v plus the manifest versionName, or stays empty when the package
			// lookup fails.
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionCode.setText("v" + version);
		} catch (PackageManager.NameNotFoundException e)
		{
			versionCode.setText("");
		}

		// first get the time
		Thread t = new Thread(new ServerTimeSyncTask(this));
		// The sync thread is never joined, so it sets the device id in UserSession whenever its
		// fetch ends, with no ordering against a login started meanwhile.
		t.start();

		super.onStart();
	}

	@Override
	public void onResume()
	{
		StreamManager.getInstance();
		StreamDataStore.getInstance();
		PriceDataStore.getInstance();

		LocaleHelper.applyLanguage(getApplicationContext());
		// These three registrations are undone in onPause under the same connectionId.
		PushManager.getInstance().addSessionListener(connectionId, this);
		ConnectionManager.getInstance().addListener(connectionId, this);
		ResponseDispatcher.getInstance().addTradeListener(connectionId, this);

		// Cleared on each resume so flags from an earlier attempt cannot make a later ready or
		// complete callback navigate at once.
		loginCompleteFlag = false;
		connectedFlag = false;
		indexConnectedFlag = false;

		FeedConfig.decryptKey = "KEY_PLACEHOLDER".getBytes();
		// The middleware host comes from preferences with a built-in default; the other settings
		// are fixed, and StreamManager.loadSettings runs only after all of them are assigned.
		FeedConfig.middlewareHost = PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.MIDDLEWARE_HOST, "203.0.113.10");
		FeedConfig.middlewarePort = 20100;
		FeedConfig.replyTimeoutSeconds = 120;
		FeedConfig.tradeHistoryDays = 3;
		StreamManager.getInstance().loadSettings(this);

		TextView loginNameLabel = (TextView)findViewById(R.id.login_page_login_name_label);
		loginNameLabel.setText(this.getText(R.string.login_page_login_name_label));

		TextView passwordLabel = (TextView)findViewById(R.id.login_page_password_label);
		passwordLabel.setText(this.getText(R.string.login_page_password_label));

		loginButton.setText(R.string.login_page_login_button_label);
		settingButton.setText(R.string.login_page_setting_button_label);

		rememberUserCheck.setText(R.string.login_page_remember_username_label);

		// Id 3 is the one closePage unregisters and the loading page opens when its timer ends.
		ActivityRegistry.getInstance().register((short) 3, this);

		// The start up channel preference defaults to 0 and later chooses the feed language in
		// startPriceFeed and LoginReadyTask.
		channelId = (short)PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
				PreferenceKeys.START_CHANNEL_KEY, 0);

		passwordEdit.setText("");

		// The remember flag and the name itself are both kept in the settings file.
		if (isRememberUserEnabled())
		{
			loginNameEdit.setText(PreferenceStore.getString(this, PreferenceKeys.PREFS_NAME,
					"accountName_MH_CWSI_", ""));
			rememberUserCheck.setChecked(true);
		} else
		{
			loginNameEdit.setText("");
			rememberUserCheck.setChecked(false);
		}

		// A failing lookup or cast leaves isLogout null, so the remaining notices are still
		// checked.
		Byte isLogout = null;
		try {
			isLogout = (Byte) ContextRegistry.getInstance().get("IS_LOGOUT");
		} catch (Exception e) {
		}

		Byte isTimeout = (Byte) ContextRegistry.getInstance().get("IS_TIMEOUT");

		// At most one notice is shown per resume, in the order logout, duplicate login, timeout,
		// network problem. Each branch removes its own key, and the first three also remove the
		// timeout and network keys, so those are not shown next time. Example: with IS_LOGOUT at 1
		// and NETWORK_PROBLEM set, only the CloseDialog appears and both keys are removed, while a
		// duplicate login key would remain for a later resume.
		if (isLogout != null && isLogout == 1) {
			if (logoutDialog != null) {
				logoutDialog = null;
			}
			logoutDialog = new CloseDialog(this);
			logoutDialog.show();

			ContextRegistry.getInstance().remove("IS_LOGOUT");
			ContextRegistry.getInstance().remove("NETWORK_PROBLEM");
			ContextRegistry.getInstance().remove("IS_TIMEOUT");
			ConnectionManager.getInstance().markNotReady();

		} else if (ContextRegistry.getInstance().get("IS_DUPLICATED_LOGIN") != null) {
			// The field is static, so a single duplicate login dialog is shown across page
			// instances until onAction clears it.
			if (duplicateLoginDialog == null) {
				duplicateLoginDialog = new ContactDialog(this, this);
				duplicateLoginDialog.show();
			}

			ContextRegistry.getInstance().remove("NETWORK_PROBLEM");
			ContextRegistry.getInstance().remove("IS_TIMEOUT");
			ContextRegistry.getInstance().remove("IS_DUPLICATED_LOGIN");
		} else if (isTimeout != null && isTimeout == 1) {

			ContextRegistry.getInstance().remove("IS_TIMEOUT");
			ContextRegistry.getInstance().remove("NETWORK_PROBLEM");

			new NoticeDialog(this).show();

		} else if (ContextRegistry.getInstance().get("NETWORK_PROBLEM") != null) {

			ContextRegistry.getInstance().remove("NETWORK_PROBLEM");

			new InfoDialog(this).show();
		}

		super.onResume();
	}

	@Override
	public void onStop()
	{
		// Failures while releasing the views are swallowed so the collection request and
		// super.onStop still run.
		try
		{
			View view = findViewById(R.id.login_page_layout);
			ViewUtils.release(view);
		} catch (Exception e)
		{
		}
		System.gc();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens a LogoutDialog and returns true so the activity is not finished by default;
		// other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			try
			{
				new LogoutDialog(this).show();
			} catch (Exception e)
			{
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPause()
	{
		PushManager.getInstance().removeSessionListener(connectionId);
		ConnectionManager.getInstance().removeListener(connectionId);
		ResponseDispatcher.getInstance().removeTradeListener(connectionId);

		// The stream listener is removed only when the session holds MT_TELETEXT.
		if (Session.getInstance().getPermissions().contains("MT_TELETEXT"))
		{
			StreamManager.getInstance().removeListener(connectionId, this);
		}
		// Any progress dialog is dismissed when the page leaves the foreground.
		dismissProgressDialog();
		super.onPause();
	}

	/** registers the page as listener of the stream connections **/
	final void addStreamListener()
	{
		StreamManager.getInstance().addListener(connectionId, this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		if (view.equals(clearLoginNameButton))
		{
			if (loginNameEdit != null)
			{
				loginNameEdit.setText("");
			}
		} else if (view.equals(clearPasswordButton))
		{
			if (passwordEdit != null)
			{
				passwordEdit.setText("");
			}
		} else if (view.equals(rememberUserCheck))
		{
			// Unchecking clears both the flag and the stored name; checking needs a non-empty
			// name, which is saved right away, and an empty name leaves the box unchecked.
			if (rememberUserCheck.isChecked())
			{
				rememberUserCheck.setChecked(false);
				setRememberUserFlag(false);
				clearRememberedUser();
			} else
			{
				if (loginNameEdit != null && !"".equals(loginNameEdit.getText().toString()))
				{
					rememberUserCheck.setChecked(true);
					setRememberUserFlag(true);
					saveRememberedUser();
				}
			}
		} else if (view.equals(loginButton))
		{
			// Each press resets the three flags so a new attempt cannot reuse the completion state
			// of an earlier one.
			connectedFlag = false;
			loginCompleteFlag = false;
			indexConnectedFlag = false;

			// With both fields empty only the name warning appears, since the name check comes
			// first.
			if (loginNameEdit != null && !"".equals(loginNameEdit.getText().toString()) &&
					passwordEdit != null && !"".equals(passwordEdit.getText().toString()))
			{
				// A valid press refreshes or clears the stored name according to the remember
				// flag.
				if (isRememberUserEnabled())
				{
					saveRememberedUser();
				} else
				{
					clearRememberedUser();
				}
				// Nothing connects here; the connection is started in onConfirm.
				new MessageDialog(this, this).show();
			} else if (loginNameEdit != null && "".equals(loginNameEdit.getText().toString()))
			{
				try
				{
					new EmptyUserNameWarningDialog(this).show();
				} catch (Exception e)
				{
				}
			} else if (passwordEdit != null && "".equals(passwordEdit.getText().toString()))
			{
				try
				{
					new EmptyPasswordWarningDialog(this).show();
				} catch (Exception e)
				{
				}
			}
		} else if (view.equals(settingButton))
		{

			ActivityRegistry.getInstance().openScreen(this, (short) 4);

		}
	}

	private void clearRememberedUser()
	{
		PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, "accountName_MH_CWSI_",
				"");
	}

	private void saveRememberedUser()
	{
		PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, "accountName_MH_CWSI_",
				loginNameEdit.getText().toString());
	}

	private boolean isRememberUserEnabled()
	{
		// The flag is stored as int 1 or 0; a missing key reads as 0, which means off.
		return PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME,
				PreferenceKeys.REMEMBER_LOGIN, 0) == 1;
	}

	private void setRememberUserFlag(boolean enable)
	{
		if (enable)
		{
			PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.REMEMBER_LOGIN,
					1);
		} else
		{
			PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.REMEMBER_LOGIN,
					0);
		}
	}

	@Override
	public final void onConfirm()
	{

		// FIRST_LOGIN defaults to true, so a confirm shows the disclaimer, with this page as its
		// callback, instead of connecting until that preference is stored as false.
		if (PreferenceStore.getBoolean(this, PreferenceKeys.PREFS_NAME, "FIRST_LOGIN", true))
		{
			new FirstTimeDisclaimerDialog(this, this).show();
		} else
		{

			ConnectionManager.getInstance();
			MiddlewareSender.getInstance();

			String loginName = loginNameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if (progressDialog == null)
			{
				progressDialog = ConnectionUtil.showProgress(this, this.getText(R.string.login_message).toString(),
						this);
			}
			this.timedOutFlag = false;
			// LoginTimeoutTask fires after 60 seconds unless onLoggedInElsewhere, onLoginAccepted, onMiddlewareConnectionLost or
			// LoginFailureTask removes it first. A post left by a cancelled try is removed here.
			handler.removeCallbacks(loginTimeoutTask);
			handler.postDelayed(loginTimeoutTask, 60000);

			UserSession.getInstance().setPassword("PASSWORD_PLACEHOLDER");
			UserSession.getInstance().markInitialized();

			// The raw field texts are passed on; the outcome comes back later through the listener
			// callbacks below rather than from this call.
			ConnectionManager.getInstance().connect(loginName, password);
		}

	}

	final void dismissProgressDialog()
	{
		// Does nothing when no dialog is held.
		if (progressDialog != null)
		{
			progressDialog = ConnectionUtil.dismissProgress(progressDialog);
		}
	}

	@Override
	public final void onAction()
	{
		// Dismisses and forgets the static duplicate login dialog so the next duplicate login
		// shows a fresh one.
		if (duplicateLoginDialog != null)
		{
			duplicateLoginDialog.dismiss();
			duplicateLoginDialog = null;
		}
	}

	@Override
	public final void onQuoteReady()
	{
	}

	@Override
	public final void onStockReady()
	{
	}

	@Override
	public final void onMarketReady()
	{
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The field is cleared on cancel so that onConfirm builds a new progress dialog next
		// time.
		progressDialog = null;
	}

	@Override
	public final void onLoginComplete()
	{
		// These callbacks only post tasks to the handler, so the flags and views are changed on
		// the main thread and in the order the posts arrive.
		handler.post(new LoginCompleteTask(this, this));
	}

	@Override
	public final void onLoginReady()
	{
		handler.post(new LoginReadyTask(this, this));
	}

	@Override
	public final void onLoggedInElsewhere()
	{
		// Only cancels the timeout; no message, dialog or navigation follows here.
		handler.removeCallbacks(loginTimeoutTask);
		timedOutFlag = false;
	}

	@Override
	public final void onLoginRejected()
	{
		handler.post(new LoginFailureTask(this, this));
	}

	@Override
	public final void onLoginAccepted()
	{
		handler.removeCallbacks(loginTimeoutTask);
		timedOutFlag = false;
		// A reset cancels the timeout and sends connect start again right away.
		MiddlewareSender.getInstance().sendConnectStart();
	}

	@Override
	public final void onMiddlewareConnectionLost()
	{
		handler.removeCallbacks(loginTimeoutTask);
		timedOutFlag = false;
		this.onLoginRejected();
	}

	@Override
	public final void onSessionInvalid()
	{
		handler.post(new LoginFailedAlertTask(this, this));
	}

	@Override
	public final void onSessionValid()
	{
		handler.post(new LoginNavigationTask(this, this));
	}

	/** stops the price feed **/
	static void stopPriceFeed()
	{
		PriceFeedManager.getInstance().stop();
	}

	/** starts the price feed of the start up channel and the stock watch if permitted **/
	final void startPriceFeed()
	{
		// The stock watch starts only with the MT_STOCK_WATCH permission.
		PriceFeedManager.getInstance().start(PriceTypeUtil.toFeedLanguage(channelId));
		if (Session.getInstance().getPermissions().contains("MT_STOCK_WATCH"))
		{
			StockWatchManager.getInstance().start();
		}
	}

	/** connects the first stream, and the second one if index futures are permitted **/
	final void connectStreams()
	{
		// Each stream login runs on its own thread; the second starts only with MT_INDEX_FUTURES,
		// the same permission LoginReadyTask checks before waiting for indexConnectedFlag.
		new Thread(new TradingConnectTask(this)).start();
		if (Session.getInstance().getPermissions().contains("MT_INDEX_FUTURES"))
		{
			new Thread(new IndexFuturesConnectTask(this)).start();
		}
	}

	/**
	 * Called back by the pop up; unregisters the page and finishes it
	 */
	@Override
	public final void closePage()
	{
		// Unregistering id 3 undoes the registration made in onResume.
		ActivityRegistry.getInstance().unregister((short) 3);
		finishOnRestart = true;
		finish();
	}

	@Override
	public final void onConnectReply(FlagReply reply)
	{
		// The reply's credentials are stored before the ticket request, which uses the stored user
		// name; any exception from the request goes through onMiddlewareConnectionLost, which
		// cancels the timeout and posts LoginFailureTask.
		UserSession.getInstance().setPassword(reply.getPassword());
		UserSession.getInstance().setUserName(reply.getUserName());

		// The flags are cleared before the ticket request. A failing request is reported through
		// the error path.
		FeatureFlags.getInstance().clearFlags();
		try
		{
			PushManager.getInstance().requestTicket(UserSession.getInstance().getUserName(),
					this.getPackageName());
		} catch (Exception e)
		{
			this.onMiddlewareConnectionLost();
		}
	}

}
