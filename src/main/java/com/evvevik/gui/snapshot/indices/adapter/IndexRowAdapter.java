package com.evvevik.gui.snapshot.indices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The world indices list: a SimpleAdapter row per index, then a last row that shows the disclaimer
 * link or a message.
 */
public final class IndexRowAdapter extends SimpleAdapter {

	private final Context context;

	private final int resource;

	private final int[] to;

	private String message = null;

	public IndexRowAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.resource = resource;
		this.to = to;
	}

	/** Shows the message in the last row instead of the disclaimer link. */
	public final void showMessage(String message) {
		this.message = message;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public final Object getItem(int position) {
		return position < super.getCount() ? super.getItem(position) : message;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position < super.getCount()) {
			return super.getView(position, convertView, parent);
		}
		// The last row is an index row whose first view holds the text; the others are emptied.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
		for (int id : to) {
			((TextView) row.findViewById(id)).setText("");
		}
		((TextView) row.findViewById(to[0])).setText(message != null ? message : context.getText(R.string.index_disclaimer));
		return row;
	}
}
