package com.evvevik.gui.snapshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.evvevik.ActivityTab;
import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		host = open(new Intent(hostIntent), SnapshotTabActivity.class, null);
		// Robolectric's TabActivity.getTabHost hands out a TabHost of its own: the pages get the host's
		ReflectionHelpers.setField(Shadow.extract(host), "tabhost", host.findViewById(android.R.id.tabhost));
	}

	/** The page of the host's tab, started with the intent the host gives it. */
	public <T extends Activity> T open(String tag, Class<T> page) {
		return open(host, tag, page);
	}

	/**
	 * The page of a tab of the host or of market information (R.id.tab_host), started with the
	 * intent the host gives it, as its child. With RealTabHost and ActivityTab the tab is shown first.
	 */
	public <T extends Activity> T open(Activity parent, String tag, Class<T> page) {
		TabHost tabs = (TabHost) (parent == host ? host.getTabHost() : parent.findViewById(R.id.tab_host));
		if (Shadow.extract(tabs) instanceof ShadowTabHost) {
			return open(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent(), page, parent);
		}
		tabs.setCurrentTabByTag(tag);
		return open(ActivityTab.shown, page, parent);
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

	/** Covers the page and shows it again, as the system does when another page was in front. */
	public void coverAndShow(Activity page) {
		for (ActivityController<? extends Activity> controller : started) {
			if (controller.get() == page) {
				controller.pause().stop().restart().start().resume();
			}
		}
	}

	/** A button of the page toolbar the host shares with its pages. */
	public View toolbarButton(int id) {
		return host.findViewById(R.id.market_quote_view).findViewById(id);
	}

	/** How many views of the page toolbar have this id. */
	public int toolbarCount(int id) {
		ViewGroup toolbar = (ViewGroup) host.findViewById(R.id.market_quote_view);
		int count = 0;
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			count += toolbar.getChildAt(i).getId() == id ? 1 : 0;
		}
		return count;
	}

	/** Waits for a toast with the text of the string resource, then forgets the toasts shown. */
	public void waitForToast(int text) throws InterruptedException {
		String expected = host.getString(text);
		AppLogin.waitFor(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	public void close() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop();
		}
		started.clear();
	}
}
