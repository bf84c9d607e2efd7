/*
 * Shows a long toast with the updateMessage text on the context registered as
 * "TAB_ACTIVITY_CONTEXT"; the activity posts it when a watchlist is saved.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class UpdateToastRunnable implements Runnable
{	
	final SnapshotFundamentalPageActivity activity;
	UpdateToastRunnable(SnapshotFundamentalPageActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void run()
	{
		Context appContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		Toast.makeText(appContext, activity.getText(R.string.updateMessage)+"", Toast.LENGTH_LONG).show();
	}
}
