/*
 * Shows the add-failed error. SelectPortfolioDialog posts it when PortfolioHoldings.loadHoldings
 * returns false for a non-null fetched set, and the dialog is dismissed right after the post.
 */
package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class PortfolioAddFailedToast implements Runnable {
	
	final SelectPortfolioDialog owner;
	
	PortfolioAddFailedToast(SelectPortfolioDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// The text is looked up from the owner dialog's context at the moment the runnable runs.
		Toast.makeText(
				(Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
				""+owner.getContext().getText(R.string.PORTFOLIO_ADD_FAILED),
				Toast.LENGTH_LONG).show();
	}
}
