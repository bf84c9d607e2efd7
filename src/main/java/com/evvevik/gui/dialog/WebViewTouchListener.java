/*
 * Gives the disclaimer WebView focus and marks it for re-layout on each press and release;
 * returning false lets the WebView still handle the touch itself.
 */
package com.evvevik.gui.dialog;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {

	final DisclaimerDialog dialog;

	WebViewTouchListener(final DisclaimerDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean onTouch(final View v, final MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			v.requestFocus();
			v.forceLayout();
			break;
		}
		return false;
	}
}
