package com.evvevik.gui.util;

import com.evvevik.gui.toolbar.PageMenuSource;

import java.util.List;

/**
 * Where a page code sits in the tab bar of the tab hosts (PageMenuSource's order).
 */
public final class FlagChecker {

	public static final int MAIN_PAGE = 0;

	public static final int SNAPSHOT_SECTION = 1;

	/** 1-based position of the button found by the last isFlagSet; 0 when it found none. */
	public static int flagIndex = 0;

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

	/** True when the page has a button of its own; flagIndex then holds its 1-based position. */
	public static boolean isFlagSet(short pageCode) {
		flagIndex = PageMenuSource.getInstance().getTabIds().indexOf(Short.valueOf(pageCode)) + 1;
		return flagIndex > 0;
	}

	public static boolean isInMoreMenu(short pageCode) {
		return PageMenuSource.getInstance().getPageIds().contains(Short.valueOf(pageCode));
	}
}
