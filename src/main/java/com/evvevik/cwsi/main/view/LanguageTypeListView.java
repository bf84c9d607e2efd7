/*
 * Shows the entries of the language_type_array resource as a single-choice list; the adapter is
 * built in both constructors and can be rebuilt through refreshItems, which reads the entries from
 * resources again.
 */
package com.evvevik.cwsi.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.cwsi.mtrader.activity.R;

public class LanguageTypeListView extends ListView {
	public LanguageTypeListView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initAdapter(context);
	}

	public LanguageTypeListView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		initAdapter(context);
	}

	/** Fills the list again, in the language now set. */
	public final void refreshItems(final Context context) {
		initAdapter(context);
	}

	private void initAdapter(final Context context) {

		setChoiceMode(CHOICE_MODE_SINGLE);
		// A transparent cache hint stops the list from drawing an opaque colour behind its rows
		// while it scrolls.
		setCacheColorHint(Color.TRANSPARENT);

		String[] items = getResources().getStringArray(
				R.array.language_type_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.custom_list_item_single_choice, items);
		adapter.setNotifyOnChange(true);
		setAdapter(adapter);
	}
}
