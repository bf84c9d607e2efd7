package com.evvevik.gui.snapshot.fundamental.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.res.fundamental.page.StringRes;
import com.evvevik.util.tools.ContextRegistry;

final class ErrorToastRunnable implements Runnable
{	
	final SnapshotFundamentalPageActivity activity;
	ErrorToastRunnable(SnapshotFundamentalPageActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void run()
	{
		Context appContext = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		Toast.makeText(appContext, activity.getText(StringRes.errorMessage)+"", Toast.LENGTH_LONG).show();
	}
}
