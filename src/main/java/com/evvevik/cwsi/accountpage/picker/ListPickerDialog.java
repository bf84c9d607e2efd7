/*
 * Title-less dialog that lists the given strings. Tapping one writes it into the target TextView
 * and closes the dialog. show() may pin the window near the top of the screen using the stored
 * size and offset fields.
 */
package com.evvevik.cwsi.accountpage.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.ArrayList;

public final class ListPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	private ArrayAdapter<String> adapter;
	private TextView targetView = null;
	/**
	 * Width, height and top offset in pixels; a value of zero or less counts as unset.
	 */
	private int windowWidth = -1;
	private int windowHeight = -1;
	private int windowY = -1;
	
	public ListPickerDialog(Context context, TextView parent, ArrayList<String> options) {
		super(context);
		targetView = parent;
		// A back press closes the dialog and leaves the target text unchanged.
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_picker);
		listView = (ListView) findViewById(R.id.list_picker_list);
		adapter = new ArrayAdapter<String>(context, R.layout.list_picker_item, R.id.list_picker_item_text, options);		  
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}
	
	@Override
	public final void show() {
		super.show();
		WindowManager.LayoutParams attributes;
		// When all three are set, size and offset are applied. When only windowY is set, the
		// dialog keeps its size but is moved down from the top. Otherwise the default placement
		// stands.
		if(windowWidth <= 0 || windowHeight <= 0 || windowY <= 0) {
			if(windowY > 0) {
				attributes = this.getWindow().getAttributes();
				// top | center_horizontal
				attributes.gravity = 0x31;
				attributes.y = windowY;
				this.getWindow().setAttributes(attributes);
			}
		}
		else {
			attributes = this.getWindow().getAttributes();
			attributes.gravity = 0x31;
			attributes.width = windowWidth;
			attributes.height = windowHeight;
			attributes.y = windowY;
			this.getWindow().setAttributes(attributes);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parentView, View itemView, int position,
			long id) {
		// The adapter wraps the options list, so position gives back the tapped string itself.
		targetView.setText(adapter.getItem(position));
		this.dismiss();
	}
}
