/*
 * List adapter that shows one label per row. When a holdings list is given, it also tags each
 * row's text view with the id of the holding at the same position. Rows reuse convertView, and the
 * text view lookup is cached in a ViewHolder kept as the row's tag.
 */
package com.evvevik.gui.snapshot.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.portfolio.HoldingSet;

import java.util.ArrayList;

public final class QuoteAdapter extends ArrayAdapter<String> {

    public static final class ViewHolder {

        TextView textView;
    }
    private ArrayList<HoldingSet> items;
    private String[] labels;
    private LayoutInflater inflater;
    private int layoutResId;

    public QuoteAdapter(Context context, int resource, String[] labels, ArrayList<HoldingSet> items) {
        super(context, resource, labels);
        this.items = items;
        this.layoutResId = resource;
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
        }
        // A freshly inflated row has no tag, so a holder is created once per row view and reused
        // when that view is recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        }
        // labels and items are indexed by the same position, so a non-null items list must be at
        // least as long as labels.
        if (items != null) {
            HoldingSet holding = com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter.this.items.get(position);
            holder.textView.setTag(holding.getId());
        }
        holder.textView.setText(labels[position]);
        return convertView;
    }
}
