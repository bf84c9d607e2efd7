package com.evvevik.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.model.NewsList;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.gui.utils.TextFormatter;

import java.util.ArrayList;

/**
 * The news page's row of source buttons, built into its container: one button per item, its id the
 * item's id, its label the item's name in the display mode, its tag the item's groups.
 */
public final class TabBarBuilder {

	private final Context context;

	private final View container;

	public TabBarBuilder(Context context, View container) {
		this.context = context;
		this.container = container;
	}

	/** Puts a new group of buttons in the container, replacing the previous one, nothing checked. */
	public final RadioGroup buildTabs(NewsList list, int displayMode) {
		RadioGroup group = new RadioGroup(this.context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		ArrayList<WatchlistItem> items = list.getItems();
		String[] labels = TextFormatter.toDisplayNames(items, displayMode);
		for (int i = 0; i < items.size(); i++) {
			RadioButton button = new RadioButton(this.context);
			button.setId(Integer.parseInt(items.get(i).getId()));
			button.setText(labels[i]);
			button.setTag(items.get(i).getItems());
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.tab_button);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			group.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ViewGroup holder = (ViewGroup) this.container;
		holder.removeAllViews();
		holder.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return group;
	}

	/** The button of the default news source(s), TextFormatter.getDefaultSource. */
	public static WatchlistItem createDefaultItem(Context context) {
		String name = context.getString(R.string.news_default_source_name);
		return new WatchlistItem(String.valueOf(R.id.cnyiRadioButton), TextFormatter.getDefaultSource(context), name, name, name, name);
	}
}
