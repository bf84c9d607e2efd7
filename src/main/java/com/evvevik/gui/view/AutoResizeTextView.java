/*
 * Shrinks one-line text 1 px at a time from its constructed size until it fits the width,
 * refitting on setTextValue and on resize.
 */
package com.evvevik.gui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks (down to 8 px) until it fits on one line of the view's width.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_SIZE = 8F;

	/**
	 * Start size of every fit, so shorter text grows back.
	 */
	private float defaultSize;

	public AutoResizeTextView(Context context) {
		super(context);
		this.defaultSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.defaultSize = getTextSize();
	}

	public final void setTextValue(String value) {
		setText(value);
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w);
	}

	private void fit(int width) {
		int room = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0; onSizeChanged refits once it is known.
		if (room <= 0) {
			return;
		}
		String text = getText().toString();
		float size = this.defaultSize;
		Paint paint = new Paint(getPaint());
		paint.setTextSize(size);
		// From 20 px it tries 19, 18, and so on, stopping at the first size that fits, or at 8.
		while (size > MIN_SIZE && paint.measureText(text) > room) {
			size -= 1F;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
