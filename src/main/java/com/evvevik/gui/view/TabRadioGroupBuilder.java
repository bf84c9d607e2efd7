/*
 * Each build call empties the group and refills it, so calling it again replaces the earlier
 * buttons rather than adding to them.
 */
package com.evvevik.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.cwsi.mtrader.activity.R;

import java.util.ArrayList;

/**
 * Fills the tab host's radio bar: one button per page code, id 1000 + code, all of one width
 * sharing the screen. The host sets the captions (setupViews).
 */
public final class TabRadioGroupBuilder {

	private final Context context;

	private final RadioGroup group;

	private final int width;

	public TabRadioGroupBuilder(Context context, RadioGroup group, int widthPx) {
		this.context = context;
		this.group = group;
		this.width = widthPx;
	}

	public final RadioGroup build(Iterable<Short> pageCodes) {
		// An Iterable has no size, so the codes are copied to count them before any button is
		// sized.
		ArrayList<Short> codes = new ArrayList<Short>();
		for (Short code : pageCodes) {
			codes.add(code);
		}
		this.group.clearCheck();
		this.group.removeAllViews();
		// Integer division drops the remainder: 3 codes on 1000 px give 333 px each, leaving 1 px
		// unfilled. The empty check avoids dividing by zero.
		int buttonWidth = codes.isEmpty() ? this.width : this.width / codes.size();
		for (Short code : codes) {
			RadioButton button = new RadioButton(this.context);
			// Page code 5 gets id 1005.
			button.setId(1000 + code.shortValue());
			// With the radio circle hidden, only the tab background shows the checked state.
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.tab_button);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setTextSize(12F);
			button.setSingleLine(true);
			button.setFocusable(true);
			this.group.addView(button, new RadioGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return this.group;
	}
}
