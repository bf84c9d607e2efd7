package com.evvevik.gui.snapshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support of the snapshot pages: the snapshot user ("snap", who holds the snapshot pages'
 * permissions) logs in once a test class; each test opens the tab host the login leads to and
 * starts pages with the intents of its tabs as children of the host (their dialogs open on it, as
 * on a device). close() pauses and stops them all, as the system does when they are covered.
 */
public final class SnapshotPages {
	private static Intent hostIntent;
	private static Class<?> loggedInFor;

	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	public final SnapshotTabActivity host;

	public SnapshotPages(Class<?> test) throws Exception {
		if (loggedInFor != test) {
			hostIntent = AppLogin.as("snap", "snap123");
			loggedInFor = test;
		}
		// no stock chosen by a page of an earlier test
		ContextRegistry.getInstance().remove("CURRENT_WATCHING_STOCK_CODE");
		host = open(hostIntent, SnapshotTabActivity.class, null);
	}

	/** The page of the host's tab, started with the intent the host gives it. */
	public <T extends Activity> T open(String tag, Class<T> page) {
		// Robolectric's TabActivity.getTabHost hands out a TabHost of its own
		TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
		return open(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent(), page, host);
	}

	/** A page started with the intent, as a child of the parent (null: a page of its own). */
	public <T extends Activity> T open(Intent intent, Class<T> page, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent);
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		started.add(controller);
		return controller.setup().get();
	}

	/** A button of the page toolbar the host shares with its pages. */
	public View toolbarButton(int id) {
		return host.findViewById(R.id.market_quote_view).findViewById(id);
	}

	/** Waits for a toast with the text of the string resource, then forgets the toasts shown. */
	public void waitForToast(int text) throws InterruptedException {
		String expected = host.getString(text);
		AppLogin.waitFor(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	/** Chooses a spinner row as a trader does (Robolectric's Spinner would hand its listener no row). */
	public static void select(Spinner spinner, int position) {
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getAdapter().getView(position, null, spinner), position,
				spinner.getAdapter().getItemId(position));
	}

	public void close() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop();
		}
		started.clear();
	}
}
