package com.evvevik.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * A row of choice buttons built from label codes into the page's container view. Codes and the
 * button ids the pages switch on: 28-32 market information menu (5001-5005), 33-39 report types
 * (6001-6007), 40-45 boards (7001-7006), 46-53 rank categories (8001-8008).
 */
public final class KeypadView {

	// labels of codes 28..53; 0 = a code no page shows
	private static final int[] LABELS = { R.string.keypad_indices, R.string.keypad_sector, R.string.keypad_top_rank, 0,
			R.string.keypad_ah, R.string.keypad_market_data, R.string.keypad_company_profile, R.string.keypad_corporate_info,
			R.string.keypad_balance_sheet, R.string.keypad_profit_loss, R.string.keypad_financial_ratio,
			R.string.keypad_dividend, R.string.keypad_stocks, R.string.keypad_cbbc, R.string.keypad_warrants,
			R.string.keypad_reits, R.string.keypad_h_shares, R.string.keypad_gem, R.string.keypad_gainers,
			R.string.keypad_losers, R.string.keypad_pct_gainers, R.string.keypad_pct_losers, R.string.keypad_volume,
			R.string.keypad_turnover, R.string.keypad_52w_high, R.string.keypad_52w_low };

	private final Context context;

	private final View container;

	public KeypadView(Context context, View container) {
		this.context = context;
		this.container = container;
	}

	/**
	 * Puts a new group with one button per code in the container (replacing the previous group)
	 * and returns it, nothing checked.
	 */
	public final RadioGroup createMenu(Short[] codes) {
		RadioGroup group = new RadioGroup(this.context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		for (Short code : codes) {
			RadioButton button = new RadioButton(this.context);
			button.setId(buttonId(code.shortValue()));
			int index = code.shortValue() - 28;
			if (index >= 0 && index < LABELS.length && LABELS[index] != 0) {
				button.setText(LABELS[index]);
			}
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.tab_button);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setTextSize(11F);
			group.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
		}
		ViewGroup holder = (ViewGroup) this.container;
		holder.removeAllViews();
		holder.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return group;
	}

	private static int buttonId(short code) {
		if (code <= 32) {
			return 5001 + code - 28;
		} else if (code <= 39) {
			return 6001 + code - 33;
		} else if (code <= 45) {
			return 7001 + code - 40;
		}
		return 8001 + code - 46;
	}
}
