package com.evvevik.gui.util;

import android.app.TabActivity;

import com.evvevik.gui.toolbar.PageMenuSource;
import com.evvevik.util.common.ContextRegistry;

import java.util.List;

/**
 * Where a page code sits in the tab bar of the tab hosts (PageMenuSource's order).
 */
public final class FlagChecker {

	public static final int MAIN_PAGE = 0;

	public static final int SNAPSHOT_SECTION = 1;

	/** 1-based position of the button found by the last hasOwnTabButton; 0 when it found none. */
	public static int ownTabButtonPosition = 0;

	/** The host that started last: MAIN_PAGE or SNAPSHOT_SECTION. */
	private static int currentSection = MAIN_PAGE;

	private FlagChecker() {
	}

	public static void setCurrentSection(int section) {
		currentSection = section;
	}

	/**
	 * Index of the tab bar button that leads to the page: its own button, else the More button.
	 */
	public static int getTabIndex(short pageCode) {
		List<Short> tabIds = PageMenuSource.getInstance().getTabIds();
		int index = tabIds.indexOf(Short.valueOf(pageCode));
		if (index < 0) {
			index = tabIds.indexOf(Short.valueOf((short) 10));
		}
		return index;
	}

	/** True when the page has a button of its own; ownTabButtonPosition then holds its 1-based position. */
	public static boolean hasOwnTabButton(short pageCode) {
		ownTabButtonPosition = PageMenuSource.getInstance().getTabIds().indexOf(Short.valueOf(pageCode)) + 1;
		return ownTabButtonPosition > 0;
	}

	/** The tab tags of codes 2 to 10, the same in both tab hosts. */
	private static final String[] TAGS = { "streaming_quote", "streaming_watchlist", "streaming_news",
			"streaming_market_information", "streaming_fundamental", "streaming_fx", "inside_settings", "about_evvevik", "more" };

	/**
	 * True when the tab host (TAB_ACTIVITY_CONTEXT) shows the page, whether through a button of its
	 * own or from the More menu.
	 */
	public static boolean isActive(short pageCode) {
		Object host = ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		int index = pageCode - 2;
		return host instanceof TabActivity && index >= 0 && index < TAGS.length
				&& TAGS[index].equals(((TabActivity) host).getTabHost().getCurrentTabTag());
	}

	public static boolean isInMoreMenu(short pageCode) {
		return PageMenuSource.getInstance().getPageIds().contains(Short.valueOf(pageCode));
	}
}
