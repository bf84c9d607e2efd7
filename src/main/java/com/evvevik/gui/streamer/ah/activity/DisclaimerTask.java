/*
 * Runnable that the activity posts to its Handler when the web page asks for the disclaimer. It
 * shows the disclaimer dialog on the context stored under TAB_ACTIVITY_CONTEXT in ContextRegistry.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class DisclaimerTask implements Runnable {

	final StreamingAHPageActivity activity;
	
	DisclaimerTask(StreamingAHPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Context tmpContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		// With no context registered, the request is dropped silently.
		if (tmpContext != null) {
			DisclaimerDialog disclaimerDialog = new DisclaimerDialog(tmpContext);
			disclaimerDialog.show();
		}
	}
	
}
