package com.evvevik.gui.snapshot.indices.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.market.data.Quote;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.format.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The local indices list: one group per index (name, last, change, and a button that opens its
 * constituents, tagged with its code), whose child is the index's chart once it has come. A last
 * group, after the indices, shows the disclaimer link or a message.
 */
public final class ExpandableIndexAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;

	private final Context context;

	/** The page: it handles the constituents buttons. */
	private final View.OnClickListener page;

	private final ArrayList<String> codes = new ArrayList<String>();

	private final HashMap<String, String> names = new HashMap<String, String>();

	private final HashMap<String, QuoteInfo> quotes = new HashMap<String, QuoteInfo>();

	private final HashMap<String, BitmapDrawable> charts = new HashMap<String, BitmapDrawable>();

	/** Codes of the indices not calculated now; their names are greyed. */
	private final HashSet<String> inactive = new HashSet<String>();

	private String message = null;

	public ExpandableIndexAdapter(Context context, ExpandableListView listView, SnapshotIndicesPageActivity page) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.page = page;
	}

	/** Adds the index, or renames it when its code is listed already. */
	public final void addGroup(String name, String code) {
		if (!codes.contains(code)) {
			codes.add(code);
		}
		names.put(code, name);
	}

	public final void setActive(boolean active, String code) {
		if (active) {
			inactive.remove(code);
		} else {
			inactive.add(code);
		}
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	/** Keeps the index's latest quote; refresh shows it. */
	public final void update(QuoteInfo quote, String code) {
		quotes.put(code, quote);
	}

	/** Keeps the chart of the quote's index as that group's child and shows it. */
	public final void updateQuote(Quote quote) {
		charts.put(quote.getCode(), quote.getChart());
		notifyDataSetChanged();
	}

	/** Shows the message in the last group instead of the disclaimer link. */
	public final void showMessage(String message) {
		this.message = message;
		notifyDataSetChanged();
	}

	public final String getGroupCode(int groupPosition) {
		return codes.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return codes.size() + 1;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return groupPosition < codes.size() && charts.get(codes.get(groupPosition)) != null ? 1 : 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groupPosition < codes.size() ? codes.get(groupPosition) : message;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return charts.get(codes.get(groupPosition));
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.snapshot_index_group, parent, false);
		TextView name = (TextView) row.findViewById(R.id.index_group_name);
		TextView last = (TextView) row.findViewById(R.id.index_group_last);
		TextView change = (TextView) row.findViewById(R.id.index_group_change);
		View constituents = row.findViewById(R.id.local_index_constituent_button);

		if (groupPosition == codes.size()) {
			name.setText(message != null ? message : context.getText(R.string.index_disclaimer));
			name.setTextColor(Color.WHITE);
			last.setText("");
			change.setText("");
			constituents.setVisibility(View.GONE);
			return row;
		}

		String code = codes.get(groupPosition);
		name.setText(names.get(code));
		name.setTextColor(inactive.contains(code) ? Color.GRAY : Color.WHITE);
		QuoteInfo quote = quotes.get(code);
		if (quote != null) {
			String color = quote.getChange() > 0 ? ColorScheme.positiveColor
					: quote.getChange() < 0 ? ColorScheme.negativeColor : ColorScheme.neutralColor;
			last.setText(NumberFormatter.formatFloat(2, quote.getLastPrice()));
			change.setText(NumberFormatter.formatFloat(3, quote.getChange()) + " ("
					+ NumberFormatter.formatFloat(4, quote.getChangePercent()) + "%)");
			last.setTextColor(Color.parseColor(color));
			change.setTextColor(Color.parseColor(color));
		} else {
			last.setText("");
			change.setText("");
		}
		constituents.setVisibility(View.VISIBLE);
		constituents.setTag(code);
		constituents.setOnClickListener(page);
		return row;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ImageView chart = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		chart.setAdjustViewBounds(true);
		chart.setImageDrawable(charts.get(codes.get(groupPosition)));
		return chart;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
