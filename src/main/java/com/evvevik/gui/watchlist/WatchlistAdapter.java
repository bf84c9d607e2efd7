/*
 * List adapter that shows one label per row from a String array and attaches a code to each row's
 * TextView as its tag. It works in one of two modes, chosen by the constructor. WatchlistItem rows
 * get the item's code, while QuoteItem rows get the item's code, a joined list of all real codes,
 * or a default source value. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.evvevik.gui.watchlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.item.QuoteItem;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.gui.utils.TextFormatter;

import java.util.ArrayList;

public final class WatchlistAdapter extends ArrayAdapter<String> {
	
	private ArrayList<WatchlistItem>	items		= null;
	
	private ArrayList<QuoteItem>		codeItems	= null;
	
	private int							layoutId	= -1;
	
	private LayoutInflater				inflater	= null;
	
	private Context						context		= null;
	
	private String[]					labels		= null;
	
	public static final class ViewHolder {
		
		TextView label;
	}
	
	/**
	 * Only one of items and codeItems is set; getView checks items first.
	 */
	public WatchlistAdapter(Context context, int layout, String[] labels, ArrayList<WatchlistItem> items) {
		
		super(context, layout, labels);
		
		this.context = context;
		this.items = items;
		this.codeItems = null;
		this.layoutId = layout;
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
	}
	
	public WatchlistAdapter(Context context, int layout, ArrayList<QuoteItem> items, String[] labels) {
		
		super(context, layout, labels);
		
		this.context = context;
		this.items = null;
		this.codeItems = items;
		this.layoutId = layout;
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(layoutId, null);
		}
		 
		// A recycled view keeps its ViewHolder in its tag, so findViewById runs once per view.
		viewHolder = (ViewHolder)convertView.getTag();
		 
		if (viewHolder == null) {
			
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView)convertView.findViewById(R.id.itemText);
			
			convertView.setTag(viewHolder);
		}
		
		// position indexes both the chosen list and labels, so the list must be at least as long
		// as labels, which sets the row count in the superclass.
		if (this.items != null) {
			
			WatchlistItem item = this.items.get(position);
			viewHolder.label.setTag(item.getCode());
		}
		else if (this.codeItems != null) {
			
			QuoteItem item = this.codeItems.get(position);
			
			// Code "0" gets the joined real codes, code 4002 gets TextFormatter's default source,
			// and any other code is used as is.
			if ("0".equalsIgnoreCase(item.getCode())) {
				
				// Joins all real codes with commas, skipping the special entries 0, 4002 and 9001
				String value = "";
				
				for(int loop = 0; loop < this.codeItems.size(); loop++) {
	
					String code = this.codeItems.get(loop).getCode();
					
					if (!"0".equalsIgnoreCase(code) && !String.valueOf(4002).equalsIgnoreCase(code) && !String.valueOf(9001).equalsIgnoreCase(code)) {
						
						value += code;
					}
					else {
						
						continue;
					}
					
					// A comma is added only when a later real code follows. For example, codes
					// 0, 700, 5, 4002 give "700,5".
					for(int next = loop + 1; next < this.codeItems.size(); next++) {
						
						String nextCode = this.codeItems.get(next).getCode();
						
						if (!"0".equalsIgnoreCase(nextCode) && !String.valueOf(4002).equalsIgnoreCase(nextCode) && !String.valueOf(9001).equalsIgnoreCase(nextCode)) {
							
							value += ",";
							break;
						}
					}
				}
				
				viewHolder.label.setTag(value);
			}
			else if (String.valueOf(4002).equalsIgnoreCase(item.getCode())) {
				
				viewHolder.label.setTag(TextFormatter.getDefaultSource(this.context));
			}
			else {
				
				viewHolder.label.setTag(item.getCode());
			}
		}
		
		viewHolder.label.setText(this.labels[position]);
		// Size and color are set on every bind because rows are reused.
		viewHolder.label.setTextSize(15);
		viewHolder.label.setTextColor(Color.BLACK);
		
		return convertView;
	}
}
