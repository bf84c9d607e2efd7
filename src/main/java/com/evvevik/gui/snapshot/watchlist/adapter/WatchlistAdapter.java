/*
 * Spinner adapter over a list of index entries: the closed spinner uses the app's own item layout,
 * the dropdown uses the platform's dropdown layout, and both show each entry's display name. A
 * ViewHolder stored as each row's tag keeps the label lookup from repeating when Android hands
 * back a recycled view. With a null list the adapter reports zero items and is empty.
 */
package com.evvevik.gui.snapshot.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.data.IndexSnapshotList;

import java.util.ArrayList;

public final class WatchlistAdapter extends BaseAdapter {
    // the inflater is used to load the spinner item layout from the XML file
    private LayoutInflater inflater;

    // these are the spinner items
    private ArrayList<IndexSnapshotList.IndexEntry> items;


    /**
     * the constructor method
     */
    public WatchlistAdapter(Context context_, ArrayList<IndexSnapshotList.IndexEntry> entries_) {
        inflater = LayoutInflater.from(context_);
        items = entries_;
    }

    /**
     * This stores a reference to each child view of the spinner item
     */
    public static final class ViewHolder {
        TextView label;

    }

    @Override
    public final int getCount() {
        // A null list counts as zero items, which lets SymbolPickerDialog clear the spinner by
        // passing null.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position_) {
        // Returns the code, not the entry; SymbolPickerDialog parses it as a number.
        return items.get(position_).getCode();
    }

    @Override
    public final long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public final boolean isEnabled(int arg0) {
        // Only the position equal to getCount(), one past the last item, is reported disabled;
        // every real row is enabled.
        return arg0 != getCount() ? true : false;
    }


    @Override
    public final View getDropDownView(int position_, View convertView_,
                                      ViewGroup arg2) {
        // A recycled view is reused as it is; with a null list the given view, possibly null, is
        // returned unfilled.
        View r = convertView_;

        if (items != null) {
            if (r == null) {
                r = inflater.inflate(
                        android.R.layout.simple_spinner_dropdown_item, null);
            }

            // A view without a holder tag, whether new or inflated elsewhere, gets one, so the
            // label lookup runs once per view.
            ViewHolder r_RowViewHolder = (ViewHolder) r.getTag();
            if (r_RowViewHolder == null) {
                r_RowViewHolder = new ViewHolder();
                r_RowViewHolder.label = (TextView) r.findViewById(android.R.id.text1);
                r.setTag(r_RowViewHolder);
            }

            r_RowViewHolder.label.setText(items.get(position_)
                    .getDisplayName());

        }
        return r;
    }

    @Override
    public final View getView(int position_, View convertView_, ViewGroup arg2) {
        View r = convertView_;

        if (items != null) {
            if (r == null) {
                // The closed spinner item uses the app layout and label id, unlike the platform
                // layout used for the dropdown rows.
                r = inflater.inflate(R.layout.snapshot_watchlist_spinner_item,
                        null);
            }

            ViewHolder r_RowViewHolder = (ViewHolder) r.getTag();
            if (r_RowViewHolder == null) {
                r_RowViewHolder = new ViewHolder();
                r_RowViewHolder.label = (TextView) r.findViewById(R.id.spinner_item_text);
                r.setTag(r_RowViewHolder);
            }

            r_RowViewHolder.label.setText(items.get(position_)
                    .getDisplayName());

        }
        return r;
    }

    @Override
    public final boolean isEmpty() {
        return items == null || items.isEmpty();
    }

}
