/*
 * Shows the data rows through SimpleAdapter and adds one extra last row, inflated from
 * index_disclaimer_row. Every method splits positions at the data count: lower positions go to
 * SimpleAdapter, and the one past them goes to the extra row.
 */
package com.evvevik.gui.streamer.indices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The world index rows, then one more row that opens the disclaimer.
 */
public final class WorldIndicesAdapter extends SimpleAdapter {

	private final Context context;

	public WorldIndicesAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public final int getCount() {
		// With 3 data rows the count is 4, and position 3 is the disclaimer; an empty list still
		// shows that one row.
		return super.getCount() + 1;
	}

	@Override
	public final Object getItem(int position) {
		return position < super.getCount() ? super.getItem(position) : null;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 1 makes the list recycle only disclaimer views into that row, which is why getView
		// can reuse convertView unchanged.
		return position < super.getCount() ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position < super.getCount()) {
			return super.getView(position, convertView, parent);
		}
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.index_disclaimer_row, parent, false);
	}
}
