/*
 * Shows the disclaimer dialog, and is posted to the UI handler when the web page asks for it.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class DisclaimerRunnable implements Runnable {

	final StreamingTopRankPageActivity activity;
	
	DisclaimerRunnable(StreamingTopRankPageActivity ca) {
		this.activity = ca;
	}
	
	@Override
	public final void run() {
		// The dialog uses the context registered under this key; if none is registered, nothing is
		// shown.
		Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		if (context != null) {
			DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context);
			disclaimerDialog.show();
		}
	}
	
}
