package com.evvevik.gui.streamer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test support for the streaming pages: the main tab of a streaming user (logged in once per test
 * class, as "market", who holds every market permission) and the pages started from it, paused and
 * stopped by close() as the system does when they are covered.
 * <p>
 * Its shadows, with Hosts.RealTabActivity (a TabActivity keeps its own TabHost): a TabHost whose
 * tabs hold activities (main tab, market information) keeps Robolectric's bookkeeping, their
 * pages started by the tests; the pages' inner TabHosts, whose tabs hold views, run their own code.
 */
public final class StreamerPages {
	private static Intent host;
	private static Class<?> loggedInFor;

	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	public final MainTabActivity main;

	public StreamerPages(Class<?> test) throws Exception {
		if (loggedInFor != test) {
			host = AppLogin.as("market", "market1");
			loggedInFor = test;
		}
		main = open(MainTabActivity.class, host, null);
	}

	/** The page of a tab of the main tab, with the intent the host gives it. */
	public <T extends Activity> T tab(Class<T> page, String tag) {
		return open(page, shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent(), main);
	}

	/** A page started with the intent, as a child of parent. */
	public <T extends Activity> T open(Class<T> page, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent);
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		started.add(controller.setup());
		return controller.get();
	}

	/** The last page started is covered and shown again, as a switch of tabs does (paused, not stopped). */
	public void switchAwayAndBack() {
		started.get(started.size() - 1).pause().resume();
	}

	public void close() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop();
		}
	}

	/** The text of a TextView under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Implements(TabHost.class)
	public static class Tabs extends ShadowTabHost {
		@RealObject
		private TabHost real;

		private boolean holdsPages() {
			return real.getContext() instanceof ActivityGroup;
		}

		@Implementation
		protected TabHost.TabSpec newTabSpec(String tag) {
			TabHost.TabSpec spec = reflector(Real.class, real).newTabSpec(tag);
			shadowOf(spec).setTag(tag);
			return spec;
		}

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			if (holdsPages()) {
				super.addTab(spec);
			} else {
				reflector(Real.class, real).addTab(spec);
			}
		}

		@Implementation
		protected void setCurrentTab(int index) {
			if (holdsPages()) {
				super.setCurrentTab(index);
			} else {
				reflector(Real.class, real).setCurrentTab(index);
			}
		}

		@Implementation
		protected void setCurrentTabByTag(String tag) {
			if (holdsPages()) {
				super.setCurrentTabByTag(tag);
			} else {
				reflector(Real.class, real).setCurrentTabByTag(tag);
			}
		}

		@Implementation
		protected int getCurrentTab() {
			return holdsPages() ? super.getCurrentTab() : reflector(Real.class, real).getCurrentTab();
		}

		@Implementation
		protected String getCurrentTabTag() {
			return holdsPages() ? super.getCurrentTabTag() : reflector(Real.class, real).getCurrentTabTag();
		}

		@Implementation
		protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
			super.setOnTabChangedListener(listener);
			reflector(Real.class, real).setOnTabChangedListener(listener);
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return holdsPages() ? super.getTabWidget() : reflector(Real.class, real).getTabWidget();
		}
	}

	/** A tab spec keeps Robolectric's record and its own. */
	@Implements(TabHost.TabSpec.class)
	public static class Specs extends ShadowTabHost.ShadowTabSpec {
		@RealObject
		private TabHost.TabSpec real;

		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			super.setIndicator(label);
			return reflector(RealSpec.class, real).setIndicator(label);
		}

		@Implementation
		protected TabHost.TabSpec setContent(Intent intent) {
			super.setContent(intent);
			return reflector(RealSpec.class, real).setContent(intent);
		}

		@Implementation
		protected TabHost.TabSpec setContent(int id) {
			super.setContent(id);
			return reflector(RealSpec.class, real).setContent(id);
		}
	}

	/** The framework's own methods. */
	@ForType(TabHost.class)
	interface Real {
		@Direct
		TabHost.TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabHost.TabSpec spec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

		@Direct
		TabWidget getTabWidget();
	}

	@ForType(TabHost.TabSpec.class)
	interface RealSpec {
		@Direct
		TabHost.TabSpec setIndicator(CharSequence label);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		TabHost.TabSpec setContent(int id);
	}
}
