/*
 * Shows the update-success string as a long toast for AddPortfolioDialog. The toast uses the
 * context registered under "TAB_ACTIVITY_CONTEXT", and the text comes from the dialog's context.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ShowAddDialogAddedToastRunnable implements Runnable {
	final AddPortfolioDialog _addportfoliodialog;
	ShowAddDialogAddedToastRunnable( final AddPortfolioDialog addportfoliodialog) {
		_addportfoliodialog = addportfoliodialog;
	}	
	@Override
	public final void run() {
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),_addportfoliodialog.getContext().getText(R.string.updateSuccess), Toast.LENGTH_LONG).show();
	}
}
