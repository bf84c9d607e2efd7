package com.evvevik.gui.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * The one sliding drawer the tab hosts share (the host moves it into its TabHost); it holds the
 * list a page fills, e.g. the news sources.
 */
public final class MenuDrawerManager {

	private static MenuDrawerManager instance = null;

	private final SlidingDrawer drawer;

	private MenuDrawerManager(Context context) {
		this.drawer = (SlidingDrawer) LayoutInflater.from(context).inflate(R.layout.menu_drawer, null);
	}

	/** The drawer is inflated with the context of the first call. */
	public static synchronized MenuDrawerManager getInstance(Context context) {
		if (instance == null) {
			instance = new MenuDrawerManager(context);
		}
		return instance;
	}

	public final SlidingDrawer getDrawer() {
		return this.drawer;
	}

	public final ListView getListView() {
		return (ListView) this.drawer.findViewById(R.id.menu_drawer_list);
	}

	/** Sets the handle's caption in the current language. */
	public final void updateCaptions() {
		((Button) this.drawer.findViewById(R.id.menu_drawer_handle)).setText(R.string.menu_drawer_handle);
	}
}
