/*
 * The test builds the launcher activity named in the manifest and idles the main looper until that
 * activity starts another. It checks that the next one is the login page, builds it, and checks
 * its login button and the middleware host taken from preferences. show does nothing unless the
 * screens property is set. When it is set, show idles the looper, draws the window into a PNG and
 * walks the view tree to print its visible texts.
 */
package com.evvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.gui.config.PreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: from the manifest's launcher, through the real application class, the splash gives
 * way to the login page. With -Dscreens=DIR (the README's start command) each screen shown is also
 * written to DIR as a PNG and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	/**
	 * This is read once when the class loads; null disables screenshots.
	 */
	private static final String SCREENS = System.getProperty("screens");

	@Test
	public void splashGivesWayToTheLoginPage() throws Exception {
		// StubProcess.start launches the stub servers once per test run; later calls return at
		// once.
		StubProcess.start();
		Application app = RuntimeEnvironment.getApplication();
		// This confirms Robolectric built the manifest's application class rather than a plain
		// Application.
		assertTrue(app instanceof CWSIMT);
		app.getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PreferenceKeys.MIDDLEWARE_HOST, "127.0.0.1").commit();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is resolved from the intent, so the test follows whichever activity
		// the manifest marks as launcher.
		ActivityController<? extends Activity> start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Activity splash = start.get();
		show(splash);

		Intent next = null;
		// This polls every 50 ms, failing after 15 s of wall time. Each turn runs pending
		// main-looper work, so the splash can post its start of the next page.
		for (long end = System.currentTimeMillis() + 15000; next == null; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			if (System.currentTimeMillis() > end) {
				fail("the splash never gave way");
			}
		}
		assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());

		// Robolectric only records started intents, so the login page is built here from the
		// recorded intent.
		ActivityController<LoginPageActivity> shown = Robolectric.buildActivity(LoginPageActivity.class, next).setup();
		show(shown.get());
		assertNotNull(shown.get().findViewById(R.id.login_page_login_button));
		assertEquals("127.0.0.1", FeedConfig.middlewareHost);
		shown.pause().stop();
		start.pause().stop();
	}

	private static void show(Activity page) throws Exception {
		if (SCREENS == null) {
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = page.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a decor view that has not been laid
		// out can report, so each side is at least 1.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File(SCREENS, page.getClass().getSimpleName() + ".png");
		// The parent is DIR itself; mkdirs creates it if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + page.getClass().getSimpleName() + " (" + file + ")");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is hidden or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
