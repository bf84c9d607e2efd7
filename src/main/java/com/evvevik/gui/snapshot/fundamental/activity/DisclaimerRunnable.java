/*
 * Shows the disclaimer dialog on the context registered as "TAB_ACTIVITY_CONTEXT", and does
 * nothing when none is registered; the activity's showDisclaimer posts it from the JavaScript
 * bridge onto the UI handler.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class DisclaimerRunnable implements Runnable
{
	final SnapshotFundamentalPageActivity activity;
	DisclaimerRunnable(SnapshotFundamentalPageActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void run()
	{
		Context appContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		if(appContext!=null)
		{
			DisclaimerDialog dialog = new DisclaimerDialog(appContext);
			dialog.show();
		}
	}
}
