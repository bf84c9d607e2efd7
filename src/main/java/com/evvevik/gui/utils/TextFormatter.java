package com.evvevik.gui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.model.WatchlistItem;

import java.util.ArrayList;

/**
 * Labels of the news sources and groups.
 */
public final class TextFormatter {

	private TextFormatter() {
	}

	/**
	 * The name of each item in the display mode (0 pricing, 1 RIC, 2 ISIN, 3 SEDOL; others as 0).
	 */
	public static String[] toDisplayNames(ArrayList<WatchlistItem> items, int displayMode) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			WatchlistItem item = items.get(i);
			switch (displayMode) {
			case 1:
				names[i] = item.getRicCode();
				break;
			case 2:
				names[i] = item.getIsinCode();
				break;
			case 3:
				names[i] = item.getSedolCode();
				break;
			default:
				names[i] = item.getPricingCode();
				break;
			}
		}
		return names;
	}

	/**
	 * The look of the drawer's source list: dark rows parted by thin lines.
	 */
	public static void applyListStyle(Context context, ListView listView) {
		listView.setBackgroundColor(context.getResources().getColor(R.color.drawer_background));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.drawer_divider)));
		listView.setDividerHeight(1);
	}

	/**
	 * The source(s) of the default news button, per language (a string resource).
	 */
	public static String getDefaultSource(Context context) {
		return context.getString(R.string.default_news_source);
	}
}
