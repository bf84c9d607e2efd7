package com.evvevik.gui.toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Page codes of the tab hosts, in order: those with a button of their own in the tab bar, and
 * those reached through the More menu (code 10). Codes: 2 quote, 3 watchlist, 4 news, 5 market
 * information, 6 fundamental, 7 FX, 8 settings, 9 about, 10 more, 11 trade, 12 account.
 */
public final class PageMenuSource {

	private static PageMenuSource instance = null;

	private final List<Short> tabIds = Collections.unmodifiableList(new ArrayList<Short>(Arrays.asList(
			(short) 2, (short) 3, (short) 11, (short) 12, (short) 10)));

	private final List<Short> pageIds = Collections.unmodifiableList(new ArrayList<Short>(Arrays.asList(
			(short) 4, (short) 5, (short) 6, (short) 7, (short) 8, (short) 9)));

	public static synchronized PageMenuSource getInstance() {
		if (instance == null) {
			instance = new PageMenuSource();
		}
		return instance;
	}

	/** Codes with a tab bar button, in button order. */
	public final List<Short> getTabIds() {
		return tabIds;
	}

	/** Codes listed in the More menu, in menu order. */
	public final List<Short> getPageIds() {
		return pageIds;
	}
}
