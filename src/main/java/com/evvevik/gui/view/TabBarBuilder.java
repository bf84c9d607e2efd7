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
 * The news page's row of source buttons, built into the page's container view.
 */
public final class TabBarBuilder {

	private final Context context;

	private final View container;

	public TabBarBuilder(Context context, View container) {
		this.context = context;
		this.container = container;
	}

	/**
	 * One button per item: id = the item's id, text = its name in the display mode, tag = its
	 * groups (a source without groups gets the one group "0", the whole source). The new group
	 * (id marketGroup) replaces the previous one in the container.
	 */
	public final RadioGroup buildTabs(NewsList list, int displayMode) {
		ArrayList<WatchlistItem> items = list.getItems();
		String[] names = TextFormatter.toDisplayNames(items, displayMode);
		RadioGroup group = new RadioGroup(this.context);
		group.setId(R.id.marketGroup);
		group.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < items.size(); i++) {
			WatchlistItem item = items.get(i);
			ArrayList<WatchlistItem> groups = item.getItems();
			if (groups == null || groups.isEmpty()) {
				groups = new ArrayList<WatchlistItem>();
				groups.add(new WatchlistItem("0", "0", item.getPricingCode(), item.getRicCode(), item.getIsinCode(), item.getSedolCode()));
			}
			RadioButton button = new RadioButton(this.context);
			button.setId(Integer.parseInt(item.getId()));
			button.setText(names[i]);
			button.setTag(groups);
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.tab_button);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setTextSize(12F);
			button.setPadding(12, 0, 12, 0);
			group.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ViewGroup holder = (ViewGroup) this.container;
		holder.removeAllViews();
		holder.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return group;
	}

	/**
	 * The button of the default news source (TextFormatter.getDefaultSource), id cnyiRadioButton.
	 */
	public static WatchlistItem createDefaultItem(Context context) {
		String name = context.getString(R.string.news_default_tab);
		return new WatchlistItem(String.valueOf(R.id.cnyiRadioButton), TextFormatter.getDefaultSource(context), name, name, name, name);
	}
}
