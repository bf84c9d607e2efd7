package com.evvevik.cwsi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvevik.AppLogin;
import com.evvevik.StubProcess;
import com.evvevik.cwsi.main.dialog.EmptyPasswordWarningDialog;
import com.evvevik.cwsi.main.dialog.EmptyUserNameWarningDialog;
import com.evvevik.cwsi.main.dialog.FirstTimeDisclaimerDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.mtrader.gui.setting.activity.BeforeLoginSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.registry.ActivityRegistry;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login: the page connects to the trade middleware, signs in and opens the pages the user's
 * permissions allow; its warnings, refusals, first-login disclaimer, remembered name and the
 * language setting reached from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	/**
	 * Read when JUnit creates the instance for a test, before that test can change the locale.
	 */
	private final Locale locale = Locale.getDefault();
	/**
	 * Null in tests that never open the page, such as the two that only call AppLogin.as.
	 */
	private ActivityController<LoginPageActivity> login;

	@After
	public void leave() {
		// Skips tests that opened no page.
		if (login != null) {
			login.pause().stop();
		}
		// the language is the process's own; later tests start in the one they had
		Locale.setDefault(locale);
		// The settings test leaves this at "sc".
		AppConfig.language = "en";
	}

	@Test
	public void streamingUserReachesTheMainTab() throws Exception {
		// Only the class named by the intent AppLogin.as returns is checked.
		assertEquals(MainTabActivity.class.getName(), AppLogin.as("demo", "demo123").getComponent().getClassName());
	}

	@Test
	public void snapshotUserReachesTheSnapshotTab() throws Exception {
		assertEquals(SnapshotTabActivity.class.getName(), AppLogin.as("snap", "snap123").getComponent().getClassName());
	}

	@Test
	public void emptyNameIsWarnedBeforeEmptyPassword() throws Exception {
		login = open();
		LoginPageActivity page = login.get();
		page.findViewById(R.id.login_page_login_button).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		// With both fields empty the user-name warning comes first, so the name is checked before
		// the password.
		assertTrue(warning instanceof EmptyUserNameWarningDialog);
		warning.findViewById(R.id.empty_user_name_warning_dialog_confirm_button).performClick();
		assertFalse(warning.isShowing());

		// With a name and an empty password, the password warning follows.
		type(page, "demo", "");
		page.findViewById(R.id.login_page_login_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmptyPasswordWarningDialog);
	}

	@Test
	public void backAsksBeforeClosingTheApp() throws Exception {
		login = open();
		LoginPageActivity page = login.get();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof LogoutDialog);
		// Close only dismisses the question; the page keeps running.
		ask.findViewById(R.id.closeButton).performClick();
		assertFalse(page.isFinishing());

		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second Back, then logout, finishes the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.logoutButton).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void refusedLoginShowsTheMessageOfItsStatus() throws Exception {
		// Compared with the string resource rather than literal text, so the test follows the
		// app's own wording.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logon_status_account_suspended),
				refusal("frozen", "frozen1"));
	}

	@Test
	public void aPriceFeedThatCannotBeReachedFailsTheLogin() throws Exception {
		int closed;
		// Port 0 makes the system pick a free port; closing the socket when the try ends leaves
		// nothing listening on it, so the feed port written next cannot be reached.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		prefs().edit().putInt(PreferenceKeys.FEED_PORT_KEY, closed).commit();
		// The credentials are the ones that succeed in the main-tab test, so only the feed port
		// differs.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed_message), refusal("demo", "demo123"));
	}

	/** Logs in, the disclaimer accepted before, and gives the toast of the refusal; no page opens. */
	private String refusal(String name, String password) throws Exception {
		// Marks the disclaimer as already accepted, so the OK below goes straight to the login and
		// no disclaimer dialog shows.
		prefs().edit().putBoolean("FIRST_LOGIN", false).commit();
		login = open();
		LoginPageActivity page = login.get();
		type(page, name, password);
		page.findViewById(R.id.login_page_login_button).performClick();
		// The login button first asks for confirmation; its OK starts the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.messageOkButton).performClick();

		// The answer arrives later, so the helper waits for a toast before checking that no page
		// started.
		AppLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A refused login must start no activity.
		assertNull(shadowOf(page).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstLoginAsksForTheDisclaimerAndTheNameIsRemembered() throws Exception {
		login = open();
		LoginPageActivity page = login.get();
		type(page, "demo", "demo123");
		// Ticks remember-user-id so the name is there when the page is opened again below.
		page.findViewById(R.id.login_page_remember_user_id_checkedtextview).performClick();

		// declined: nothing connects and the disclaimer comes again
		Dialog disclaimer = askToLogIn(page);
		assertEquals("file:///android_asset/first_time_disclaimer_en.html",
				shadowOf((WebView) disclaimer.findViewById(R.id.first_time_disclaimer_dialog_webview)).getLastLoadedUrl());
		disclaimer.findViewById(R.id.first_time_disclaimer_dialog_not_accept_button).performClick();
		assertFalse(disclaimer.isShowing());
		// askToLogIn asserts the disclaimer shows again on the next attempt; accepting it this
		// time lets the login go ahead.
		askToLogIn(page).findViewById(R.id.first_time_disclaimer_dialog_accept_button).performClick();

		// A one-element array lets the lambda store the intent it finds, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		AppLogin.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		// Stops the first page so a fresh one reads the saved preferences.
		login.pause().stop();

		login = open();
		// The new page refills the name but not the password, and the box stays ticked.
		assertEquals("demo", text(login.get(), R.id.login_page_login_name_edittext));
		assertEquals("", text(login.get(), R.id.login_page_password_edittext));
		assertTrue(((CheckedTextView) login.get().findViewById(R.id.login_page_remember_user_id_checkedtextview)).isChecked());
	}

	@Test
	public void settingsPageSetsTheLanguageOfTheLoginPages() throws Exception {
		login = open();
		login.get().findViewById(R.id.login_page_setting_button).performClick();
		// Robolectric records the started intent instead of launching it, so the settings page is
		// built by hand from that intent.
		Intent intent = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(BeforeLoginSettingsPageActivity.class.getName(), intent.getComponent().getClassName());
		login.pause().stop();

		// the settings page is never destroyed: its onDestroy ends the process
		ActivityController<BeforeLoginSettingsPageActivity> settings = Robolectric
				.buildActivity(BeforeLoginSettingsPageActivity.class, intent).setup();
		ListView list = settings.get().findViewById(R.id.lv_language);
		// Position 2 of the language list is the choice that the asserts below show is saved as
		// "sc".
		shadowOf(list).performItemClick(2);
		settings.get().findViewById(R.id.btn_confirm).performClick();
		Intent back = shadowOf(settings.get()).getNextStartedActivity();
		settings.pause().stop();
		assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("sc", prefs().getString(PreferenceKeys.QUOTE_LANGUAGE, null));

		// Rebuilt from the intent the settings page started, as the app would return to the login.
		login = Robolectric.buildActivity(LoginPageActivity.class, back).setup();
		// The rebuilt page applies the stored language: AppConfig and the login button's text both
		// follow it.
		assertEquals("sc", AppConfig.language);
		assertEquals("登录", ((Button) login.get().findViewById(R.id.login_page_login_button)).getText().toString());
		type(login.get(), "demo", "demo123");
		WebView page = askToLogIn(login.get()).findViewById(R.id.first_time_disclaimer_dialog_webview);
		// The disclaimer's asset name also carries the language code.
		assertEquals("file:///android_asset/first_time_disclaimer_sc.html", shadowOf(page).getLastLoadedUrl());
	}

	/** The login page as the app opens it, its settings pointing at this machine. */
	private static ActivityController<LoginPageActivity> open() throws Exception {
		// The stub is started and the host preference written before setup(), so the page finds
		// both when it is created.
		StubProcess.start();
		prefs().edit().putString(PreferenceKeys.MIDDLEWARE_HOST, "127.0.0.1").commit();
		return Robolectric.buildActivity(LoginPageActivity.class,
				ActivityRegistry.getInstance().createIntent(RuntimeEnvironment.getApplication(), (short) 3)).setup();
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app uses, so values written here are the ones the page
		// reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Sets both fields directly, without the keypad.
	 */
	private static void type(Activity page, String name, String password) {
		((EditText) page.findViewById(R.id.login_page_login_name_edittext)).setText(name);
		((EditText) page.findViewById(R.id.login_page_password_edittext)).setText(password);
	}

	private static String text(Activity page, int id) {
		// Reads an EditText's current text.
		return ((EditText) page.findViewById(id)).getText().toString();
	}

	/** Login button, then yes to the question; the first-login disclaimer it brings. */
	private static Dialog askToLogIn(Activity page) {
		page.findViewById(R.id.login_page_login_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.messageOkButton).performClick();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		// Fails if the login went ahead without a disclaimer, so callers must not have stored
		// FIRST_LOGIN as false.
		assertTrue(disclaimer instanceof FirstTimeDisclaimerDialog);
		return disclaimer;
	}
}
