package com.evvevik.gui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

/**
 * Views of the page toolbar (ToolbarButtonBuilder): each create method adds its view to the
 * toolbar base (a RelativeLayout) under a fixed id and returns it. Ids: 100 title, 101 centre
 * (add), 102 right (back), 103 spare (edit), 104 end (news), 106 hidden (show all), 107/108 info,
 * 1109 left (currency). The place methods set RelativeLayout rules on a view; the toolbar reads
 * from the right edge (info, back, centre) to the left edge (help, then end/hidden).
 */
public final class ButtonFactory {

	private ButtonFactory() {
	}

	/** The title, as wide as its text and centred in the toolbar. */
	public static TextView createLabel(Context ctx, View base) {
		TextView label = createTitle(ctx, base);
		params(label).width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params(label).addRule(RelativeLayout.CENTER_IN_PARENT);
		return label;
	}

	/** The title, filling the room the template places it in, on two lines where one is too short. */
	public static TextView createTitle(Context ctx, View base) {
		TextView title = new TextView(ctx);
		title.setId(100);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(14F);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setMaxLines(2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		title.setLayoutParams(params);
		((ViewGroup) base).addView(title);
		return title;
	}

	public static Button createCenterButton(Context ctx, View base) {
		return add(ctx, base, 101, R.string.toolbar_add);
	}

	public static Button createRightButton(Context ctx, View base) {
		return add(ctx, base, 102, R.string.toolbar_back);
	}

	public static Button createSpareButton(Context ctx, View base) {
		return add(ctx, base, 103, R.string.toolbar_edit);
	}

	public static Button createEndButton(Context ctx, View base) {
		return add(ctx, base, 104, R.string.toolbar_news);
	}

	public static Button createHiddenButton(Context ctx, View base) {
		return add(ctx, base, 106, R.string.toolbar_show_all);
	}

	/**
	 * The info buttons: the first one on the base is 108 (info, right side), the next 107 (help,
	 * left side).
	 */
	public static Button createButton(Context ctx, View base) {
		if (base.findViewById(108) == null) {
			return add(ctx, base, 108, R.string.toolbar_info);
		}
		return add(ctx, base, 107, R.string.toolbar_help);
	}

	/** The currency button; the template sets its text. */
	public static Button createLeftButton(Context ctx, View base) {
		return add(ctx, base, 1109, 0);
	}

	private static Button add(Context ctx, View base, int id, int text) {
		Button button = new Button(ctx);
		button.setId(id);
		if (text != 0) {
			button.setText(text);
		}
		button.setTextColor(Color.WHITE);
		button.setTextSize(12F);
		// as wide as its word: the theme's 88 dp minimum would put five buttons over one another
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setBackgroundResource(R.drawable.toolbar_button);
		int padding = ConnectionUtil.dpToPx(ctx, 3F);
		button.setPadding(padding, 0, padding, 0);
		button.setLayoutParams(createLayoutParams(ctx, base));
		((ViewGroup) base).addView(button);
		return button;
	}

	/** Fresh params of a toolbar button: its own width, 36 dp high, centred vertically. */
	public static RelativeLayout.LayoutParams createLayoutParams(Context ctx, View base) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ConnectionUtil.dpToPx(ctx, 36F));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}

	private static RelativeLayout.LayoutParams params(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	/** v at the right edge of the toolbar. */
	public static void alignToParent(View v, View base) {
		params(v).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		v.requestLayout();
	}

	/** v at the left edge of the toolbar. */
	public static void alignToParentBottom(View v, View base) {
		params(v).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		v.requestLayout();
	}

	/** Left and right margins, in dp. */
	public static void setMargins(View v, int left, int right) {
		params(v).leftMargin = ConnectionUtil.dpToPx(v.getContext(), left);
		params(v).rightMargin = ConnectionUtil.dpToPx(v.getContext(), right);
		v.requestLayout();
	}

	/** v to the left of anchor. */
	public static void placeBefore(View anchor, View v) {
		params(v).addRule(RelativeLayout.LEFT_OF, anchor.getId());
		v.requestLayout();
	}

	/** v to the right of anchor. */
	public static void placeAfter(View v, View anchor) {
		params(v).addRule(RelativeLayout.RIGHT_OF, anchor.getId());
		v.requestLayout();
	}

	/** v between right (on its right) and left (on its left). */
	public static void placeBetween(View right, View left, View v) {
		params(v).addRule(RelativeLayout.LEFT_OF, right.getId());
		params(v).addRule(RelativeLayout.RIGHT_OF, left.getId());
		v.requestLayout();
	}
}
