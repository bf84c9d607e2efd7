/*
 * Runnable that the page's showDisclaimer JavaScript callback posts; when run, it shows a
 * DisclaimerDialog on the context stored under TAB_ACTIVITY_CONTEXT and does nothing if no context
 * is stored.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class DisclaimerRunnable implements Runnable{

	final SnapshotIndicesPageActivity activity;	
	
	DisclaimerRunnable(SnapshotIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Context ctx = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		if (ctx != null) {
			try {
				new DisclaimerDialog(ctx).show();
			} catch (Exception ex) {
				// A failure while building or showing the dialog is printed and dropped, so the
				// posted task ends quietly.
				ex.printStackTrace();
			}
		}
	}

}
