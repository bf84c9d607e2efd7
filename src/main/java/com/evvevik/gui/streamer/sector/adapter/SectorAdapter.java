package com.evvevik.gui.streamer.sector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The sector list: the label of each row shows the name under the first key, and the row and its
 * label carry the sector's code, which the row map holds under the name.
 */
public final class SectorAdapter extends SimpleAdapter {

	private final List<? extends Map<String, ?>> rows;

	private final String labelKey;

	private final int labelId;

	public SectorAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.rows = data;
		this.labelKey = from[0];
		this.labelId = to[0];
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Map<String, ?> item = this.rows.get(position);
		Object code = item.get(item.get(this.labelKey));
		row.setTag(code);
		row.findViewById(this.labelId).setTag(code);
		return row;
	}
}
