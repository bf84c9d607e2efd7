package com.evvevik.gui.streamer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.os.Looper;
import android.widget.AbsSpinner;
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
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test support for the streaming pages: the main tab of a streaming user (logged in once per test
 * class, as "market", who holds every market permission) and the pages started from it, paused and
 * stopped again by close() as the system does when they are covered.
 * <p>
 * Its TabHost shadow keeps Robolectric's bookkeeping for hosts whose tabs hold activities (the
 * main tab, market information), whose pages the tests start themselves, and runs TabHost's own
 * code for the pages' inner hosts whose tabs hold views.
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

	/** The page of a tab of the main tab (or of another host page), with the intent the host gives it. */
	public <T extends Activity> T tab(Class<T> page, String tag) {
		return tab(main, page, tag);
	}

	public <T extends Activity> T tab(Activity parent, Class<T> page, String tag) {
		TabHost tabs = ((TabActivity) parent).getTabHost();
		return open(page, shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent(), parent);
	}

	/** A page started with the intent, as a child of parent (null: a page of its own). */
	public <T extends Activity> T open(Class<T> page, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent);
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		controller.setup();
		started.add(controller);
		return controller.get();
	}

	/**
	 * Selects an item of a spinner as a device does (Robolectric's spinner reports a selection at
	 * once, without the item's view): AbsSpinner's own code, then the layout that reports it.
	 */
	public static void select(AbsSpinner spinner, int position) {
		reflector(RealSpinner.class, spinner).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@ForType(AbsSpinner.class)
	interface RealSpinner {
		@Direct
		void setSelection(int position);
	}

	/** The text of a TextView under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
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

	/** A host page's own TabHost (Robolectric's would hand out a new one). */
	@Implements(TabActivity.class)
	public static class Host extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Tabs extends ShadowTabHost {
		@RealObject
		private TabHost real;

		private boolean holdsPages() {
			return real.getContext() instanceof ActivityGroup;
		}

		private Real direct() {
			return reflector(Real.class, real);
		}

		@Implementation
		protected TabHost.TabSpec newTabSpec(String tag) {
			TabHost.TabSpec spec = direct().newTabSpec(tag);
			shadowOf(spec).setTag(tag);
			return spec;
		}

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
				if (holdsPages()) {
				super.addTab(spec);
			} else {
				direct().addTab(spec);
			}
		}

		@Implementation
		protected void setCurrentTab(int index) {
			if (holdsPages()) {
				super.setCurrentTab(index);
			} else {
				direct().setCurrentTab(index);
			}
		}

		@Implementation
		protected void setCurrentTabByTag(String tag) {
			if (holdsPages()) {
				super.setCurrentTabByTag(tag);
			} else {
				direct().setCurrentTabByTag(tag);
			}
		}

		@Implementation
		protected int getCurrentTab() {
			return holdsPages() ? super.getCurrentTab() : direct().getCurrentTab();
		}

		@Implementation
		protected String getCurrentTabTag() {
			return holdsPages() ? super.getCurrentTabTag() : direct().getCurrentTabTag();
		}

		@Implementation
		protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
			super.setOnTabChangedListener(listener);
			direct().setOnTabChangedListener(listener);
		}

		@Implementation
		protected View getCurrentView() {
			return holdsPages() ? super.getCurrentView() : direct().getCurrentView();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return holdsPages() ? super.getTabWidget() : direct().getTabWidget();
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class Specs extends ShadowTabHost.ShadowTabSpec {
		@RealObject
		private TabHost.TabSpec real;

		private RealSpec direct() {
			return reflector(RealSpec.class, real);
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(View view) {
			super.setIndicator(view);
			return direct().setIndicator(view);
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			super.setIndicator(label);
			return direct().setIndicator(label);
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
			super.setIndicator(label, icon);
			return direct().setIndicator(label, icon);
		}

		@Implementation
		protected TabHost.TabSpec setContent(Intent intent) {
			super.setContent(intent);
			return direct().setContent(intent);
		}

		@Implementation
		protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
			super.setContent(factory);
			return direct().setContent(factory);
		}

		@Implementation
		protected TabHost.TabSpec setContent(int id) {
			super.setContent(id);
			return direct().setContent(id);
		}
	}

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
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}

	@ForType(TabHost.TabSpec.class)
	interface RealSpec {
		@Direct
		TabHost.TabSpec setIndicator(View view);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label, Drawable icon);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

		@Direct
		TabHost.TabSpec setContent(int id);
	}
}
