package com.evvevik.gui.effect;

import android.graphics.Color;
import android.view.View;

/**
 * Flashes a view when its value changes: the background lights up, then goes back to the given
 * colour (0 = transparent).
 */
public final class RowHighlighter {

	private static final int FLASH_COLOUR = Color.parseColor("#5C7499");

	private static final long FLASH_MILLIS = 400L;

	private static RowHighlighter instance = null;

	public static synchronized RowHighlighter getInstance() {
		if (instance == null) {
			instance = new RowHighlighter();
		}
		return instance;
	}

	public final void highlight(final View view, final int colour) {
		if (view == null) {
			return;
		}
		view.setBackgroundColor(FLASH_COLOUR);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setBackgroundColor(colour);
			}
		}, FLASH_MILLIS);
	}
}
