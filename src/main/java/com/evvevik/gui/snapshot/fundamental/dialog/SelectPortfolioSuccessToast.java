/*
 * Shows the save-success toast after the chosen portfolio has been saved. SelectPortfolioDialog
 * posts it through its success Handler from onWatchlistSaved, after the position update request.
 */
package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class SelectPortfolioSuccessToast implements Runnable {
	
	final SelectPortfolioDialog owner;
	
	SelectPortfolioSuccessToast(SelectPortfolioDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// The toast attaches to the tab activity context, so it can appear after the dialog has
		// closed.
		Toast.makeText(
				(Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
				""+owner.getContext().getText(R.string.SAVE_SUCCESS),
				Toast.LENGTH_LONG).show();
	}
}
