package com.evvevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.EditText;

import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test support: logs in through the real login page against the stand-ins, as a trader does
 * (settings pointing at this machine, first-login disclaimer already accepted), and hands back the
 * intent of the page the app opens after it (100 streaming, 201 snapshot).
 */
public final class AppLogin {
	/** The pages that login maps by the user's permissions (302 trade, 303 account). */
	private static final short[] CHOSEN_AT_LOGIN = { 302, 303 };
	private static final Class<?>[] chosen = new Class<?>[CHOSEN_AT_LOGIN.length];
	private static String user;
	private static Intent hostIntent;

	private AppLogin() {
	}

	/**
	 * The intent of the host the user's login opens, logging in once while the same user's tests
	 * run. Robolectric makes a new application for each test, whose onCreate maps the page ids
	 * afresh; the pages the login mapped stand again, as in the rest of a real run.
	 */
	public static Intent once(String name, String password) throws Exception {
		ActivityRegistry registry = ActivityRegistry.getInstance();
		if (!name.equals(user)) {
			hostIntent = as(name, password);
			user = name;
			for (int i = 0; i < chosen.length; i++) {
				chosen[i] = Class.forName(registry.createIntent(RuntimeEnvironment.getApplication(), CHOSEN_AT_LOGIN[i])
						.getComponent().getClassName());
			}
		}
		for (int i = 0; i < chosen.length; i++) {
			registry.register(CHOSEN_AT_LOGIN[i], chosen[i]);
		}
		return hostIntent;
	}

	public static Intent as(String user, String password) throws Exception {
		StubProcess.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PreferenceKeys.MIDDLEWARE_HOST, "127.0.0.1").putBoolean("FIRST_LOGIN", false).commit();

		ActivityController<LoginPageActivity> login = Robolectric
				.buildActivity(LoginPageActivity.class, ActivityRegistry.getInstance().createIntent(app, (short) 3))
				.setup();
		LoginPageActivity page = login.get();
		((EditText) page.findViewById(R.id.login_page_login_name_edittext)).setText(user);
		((EditText) page.findViewById(R.id.login_page_password_edittext)).setText(password);
		page.findViewById(R.id.login_page_login_button).performClick();
		Dialog question = ShadowDialog.getLatestDialog();
		question.findViewById(R.id.messageOkButton).performClick();

		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
		// the page the app opens covers the login page
		login.pause().stop();
		return next[0];
	}

	/** Waits for work of the app's background threads, running the main looper meanwhile. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("the app did not get there in time");
			}
		}
	}

	/**
	 * Selects a spinner item as a device does (Robolectric's spinner reports a selection at once,
	 * without the item's view): AbsSpinner's own code, then the layout that reports it.
	 */
	public static void select(AbsSpinner spinner, int position) {
		reflector(RealSpinner.class, spinner).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** AbsSpinner's own method. */
	@ForType(AbsSpinner.class)
	interface RealSpinner {
		@Direct
		void setSelection(int position);
	}

	/** Steps of a test that may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the other pages hold all listener keys but a few. */
	public static void withKeysFree(int free, Steps steps) throws Exception {
		List<Byte> held = new ArrayList<Byte>();
		try {
			while (true) {
				held.add(RequestIdProvider.getInstance().nextId());
			}
		} catch (IllegalStateException full) {
			for (int i = 0; i < free; i++) {
				RequestIdProvider.getInstance().release(held.remove(0));
			}
		}
		try {
			steps.run();
		} finally {
			for (Byte id : held) {
				RequestIdProvider.getInstance().release(id);
			}
		}
	}

	/** The page of a started intent, created and shown. */
	public static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}
}
