package com.evvevik.gui.streamer.watchlist.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the no-permission page's WebView focus on press and release. It returns false so the
 * WebView still handles the touch itself.
 */
final class WebPageTouchListener implements View.OnTouchListener {

	final Activity activity;

	WebPageTouchListener(final Activity activity) {
		this.activity = activity;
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
