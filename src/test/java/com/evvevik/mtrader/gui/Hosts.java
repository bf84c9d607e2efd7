package com.evvevik.mtrader.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.Intent;

import com.evvevik.AppLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support of the tab hosts and their pages: logs in, opens the host the app opens after it
 * and the pages of its tabs, and pauses and stops them all when the test ends.
 */
public final class Hosts {
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Logs in and opens the host the app opens next (100 streaming, 201 snapshot). */
	public <T extends TabActivity> T logIn(Class<T> host, String user, String password) throws Exception {
		return start(host, AppLogin.as(user, password));
	}

	/** The page the host gives the tab of this tag, created and shown. */
	public <T extends Activity> T tab(TabActivity host, String tag, Class<T> page) {
		return start(page, shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	public <T extends Activity> T start(Class<T> page, Intent intent) {
		// a trader's taps put the screen in touch mode, where tab buttons take no focus
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Pauses and stops every page started, the last first, as the system does when they are covered. */
	public void leave() {
		Collections.reverse(started);
		for (ActivityController<?> controller : started) {
			controller.pause().stop();
		}
		started.clear();
	}

	/** Ends every page started, as the system does once they finish (at a logout). */
	public void end() {
		List<ActivityController<?>> ending = new ArrayList<ActivityController<?>>(started);
		leave();
		ending.forEach(ActivityController::destroy);
	}

	/** Waits until the latest toast shown is this text. */
	public static void toast(String text) throws InterruptedException {
		AppLogin.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Lets TabActivity hand out the TabHost of its own layout, as on a device (Robolectric's shadow
	 * hands out a TabHost of its own, apart from the page's views).
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
