/*
 * Spinner adapter over a list of Instrument objects. Both the closed view and the drop-down rows
 * show the instrument's name, while getItem hands back its code, so a selection yields the code
 * directly. A null list counts as empty, and views are reused with a ViewHolder kept in the view
 * tag.
 */
package com.evvevik.gui.streamer.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.model.Instrument;

import java.util.ArrayList;

public final class WatchlistAdapter  extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<Instrument> items;
	
	public WatchlistAdapter(Context context, ArrayList<Instrument> items)
	{
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public final int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position)
	{
		// Returns the code, not the Instrument; the picker dialog casts this value to Integer.
		return items.get(position).getCode();
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final boolean isEnabled(int position)
	{
		// Positions run from 0 to getCount()-1, so every real row is enabled; only a position
		// equal to the count is not.
		return position != getCount();
	}

	public final boolean isEmpty()
	{
		return items == null || items.isEmpty();
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (items != null)
		{
			View sView = convertView;
			if (sView == null) sView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);

			// A recycled view already carries its holder in the tag, so findViewById runs only
			// when a view is first built.
			ViewHolder viewHolder = (ViewHolder) sView.getTag();
			if (viewHolder == null)
			{
				viewHolder = new ViewHolder();
				viewHolder.label = (TextView) sView.findViewById(android.R.id.text1);

				sView.setTag(viewHolder);
			}

			viewHolder.label.setText(items.get(position).getName());
			return sView;
		}
		else
		{
			// With a null list, the given convertView is returned unchanged, even when it is null.
			return convertView;
		}
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		if (items != null)
		{
			View sView = convertView;
			if (sView == null)
			{
				sView = inflater.inflate(R.layout.watchlist_spinner_item, null);
			}

			ViewHolder viewHolder = (ViewHolder) sView.getTag();
			if (viewHolder == null) 
			{
				viewHolder = new ViewHolder();
				viewHolder.label = (TextView) sView.findViewById(R.id.spinnerItemText);

				sView.setTag(viewHolder);
			}

			viewHolder.label.setText(items.get(position).getName());

			return sView;
		}
		else
		{
			return convertView;
		}
	}
	
	public static final class ViewHolder
	{
		TextView label;
	}
}
