package com.evvevik.gui.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.ViewFlipper;

/**
 * Frees views a page is done with: drawables let go of their views and containers are emptied, so
 * a page can lay out or inflate them again.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/** Frees the view and everything under it, and empties it if it is a container. */
	public static void release(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				release(group.getChildAt(i));
			}
			// An AdapterView gets its children from its adapter and refuses removeAllViews.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	/** Removes every row of the table. */
	public static void clearRows(TableLayout table) {
		if (table == null) {
			return;
		}
		for (int i = 0; i < table.getChildCount(); i++) {
			release(table.getChildAt(i));
		}
		table.removeAllViews();
	}

	/** Stops the flipper and drops the images it shows. */
	public static void releaseFlipper(ViewFlipper flipper) {
		if (flipper == null) {
			return;
		}
		flipper.stopFlipping();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			View child = flipper.getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
		}
		release(flipper);
	}
}
