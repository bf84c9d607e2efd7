/*
 * An expandable list adapter for the local indices, with one group per index code and a final
 * disclaimer group. Callers add indices by code, then push values, prices, changes, names and
 * chart images keyed by that code. find looks up each entry, and updates for unknown codes are
 * ignored. Every update except addItem and removeItem refreshes the list itself; after adding or
 * removing, the caller must call refresh.
 */
package com.evvevik.gui.streamer.indices.adapter;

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

import com.evvevik.chart.data.ChartData;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.util.format.NumberFormatter;

import java.util.ArrayList;

/**
 * The local indices: one group per index code (name, value, change), its child the long name and
 * the index chart (the view local_index_item, tagged with the code, opens the constituents), then
 * a last group that opens the disclaimer.
 */
public final class LocalIndicesAdapter extends BaseExpandableListAdapter {

	/**
	 * State of one index row. The value is blank, the change is NaN and the chart is null until
	 * data arrives.
	 */
	private static final class Index {
		final String code;
		String name;
		String detail = "";
		String value = "";
		float change = Float.NaN;
		BitmapDrawable chart;

		Index(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	/**
	 * Inflates the group, child and disclaimer rows.
	 */
	private final LayoutInflater inflater;
	private final View.OnClickListener clickListener;
	private final ArrayList<Index> indices = new ArrayList<Index>();

	public LocalIndicesAdapter(Context context, ExpandableListView listView, View.OnClickListener clickListener) {
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	/**
	 * A linear search that returns the first index with an equal code, or null.
	 */
	private Index find(String code) {
		for (Index index : indices) {
			if (index.code.equals(code)) {
				return index;
			}
		}
		return null;
	}

	/** The first text of a code names its group, a later one is its long name. */
	public final void addItem(String text, String code) {
		// For example, addItem("A", "X") followed by addItem("Alpha", "X") leaves the name "A" and
		// sets the detail to "Alpha". Repeating "A" changes nothing, and a later third text
		// replaces the detail.
		Index index = find(code);
		if (index == null) {
			indices.add(new Index(code, text));
		} else if (!text.equals(index.name)) {
			index.detail = text;
		}
	}

	public final void removeItem(String name, String code) {
		// Removed only when both the code and the current name match.
		Index index = find(code);
		if (index != null && index.name.equals(name)) {
			indices.remove(index);
		}
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	public final String getIndexCode(int groupPosition) {
		// Valid only for positions of index groups; the disclaimer group's position is past the
		// end of the list.
		return indices.get(groupPosition).code;
	}

	/** An index value (991). */
	public final void updateRow(float value, String code) {
		Index index = find(code);
		if (index != null) {
			// Sets only the value; the change stays as it was.
			index.value = NumberFormatter.formatFloat(43, value);
			notifyDataSetChanged();
		}
	}

	/** A price of the index; the change from its previous close when both are known. */
	public final void updateQuote(PriceData quote, String code) {
		Index index = find(code);
		if (index != null) {
			// A negative price blanks the value and clears the change. A price of 100 with a
			// previous close of 98 gives a change of 2. Without a positive previous close the old
			// change is kept.
			index.value = quote.getPrice() < 0 ? "" : NumberFormatter.formatFloat(43, quote.getPrice());
			if (quote.getPrice() < 0) {
				index.change = Float.NaN;
			} else if (quote.getPreviousClose() > 0) {
				index.change = quote.getPrice() - quote.getPreviousClose();
			}
			notifyDataSetChanged();
		}
	}

	/** The chart of an index, shown under it. */
	public final void updateQuote(ChartData chart) {
		Index index = find(chart.getCode());
		if (index != null) {
			index.chart = chart.getImage();
			notifyDataSetChanged();
		}
	}

	public final void updateName(String name, String code) {
		Index index = find(code);
		if (index != null) {
			index.name = name;
			notifyDataSetChanged();
		}
	}

	/** NaN blanks the change. */
	public final void updateChange(float change, String code) {
		Index index = find(code);
		if (index != null) {
			index.change = change;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getGroupCount() {
		// The extra group is the disclaimer, which is always last.
		return indices.size() + 1;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Each index group has one child, its detail and chart; the disclaimer group has none.
		return groupPosition < indices.size() ? 1 : 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groupPosition < indices.size() ? indices.get(groupPosition) : null;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition);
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
		// Ids are positions, so they shift when an index is removed.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final int getGroupTypeCount() {
		// Two group types keep recycled views apart, so a disclaimer row is never reused for an
		// index group or the other way round.
		return 2;
	}

	@Override
	public final int getGroupType(int groupPosition) {
		return groupPosition < indices.size() ? 0 : 1;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (groupPosition == indices.size()) {
			return convertView != null ? convertView : inflater.inflate(R.layout.index_disclaimer_row, parent, false);
		}
		View row = convertView != null ? convertView : inflater.inflate(R.layout.local_index_group_row, parent, false);
		Index index = indices.get(groupPosition);
		((TextView) row.findViewById(R.id.local_index_name)).setText(index.name);
		((TextView) row.findViewById(R.id.local_index_value)).setText(index.value);
		TextView change = (TextView) row.findViewById(R.id.local_index_change);
		// NaN shows no text, and because NaN fails both comparisons it also falls to the white
		// colour.
		change.setText(Float.isNaN(index.change) ? "" : NumberFormatter.formatFloat(44, index.change));
		change.setTextColor(Color.parseColor(index.change > 0 ? ColorScheme.positiveColor
				: index.change < 0 ? ColorScheme.negativeColor : ColorScheme.white));
		return row;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.local_index_child_row, parent, false);
		Index index = indices.get(groupPosition);
		View item = row.findViewById(R.id.local_index_item);
		// The code in the tag tells the shared click listener which index's constituents to open.
		item.setTag(index.code);
		item.setOnClickListener(clickListener);
		((TextView) row.findViewById(R.id.local_index_detail)).setText(index.detail);
		((ImageView) row.findViewById(R.id.local_index_chart)).setImageDrawable(index.chart);
		return row;
	}
}
