package com.evvevik.gui.streamer.sector.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

/**
 * The runnable class that shows the disclaimer dialog for the sector page.
 */

final class ShowDisclaimerTask implements Runnable {

	// The sector page activity instance.
	private final StreamingSectorPageActivity activity;

	/**
	 * Create an instance of ShowDisclaimerTask class.
	 * 
	 * @param activity The sector page activity instance.
	 */
	ShowDisclaimerTask(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");		
		if(null != context) {
			DisclaimerDialog dialog = new DisclaimerDialog(context);
			dialog.show();
		}
	}
}
