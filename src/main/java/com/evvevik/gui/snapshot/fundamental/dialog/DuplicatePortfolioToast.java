/*
 * Shows the duplicate-portfolio error. SelectPortfolioDialog posts it when the fetched holdings
 * load but the current page already holds a position, and that dialog dismisses itself right after
 * posting.
 */
package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class DuplicatePortfolioToast implements Runnable {
	
	final SelectPortfolioDialog owner;
	
	DuplicatePortfolioToast(SelectPortfolioDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Prefixing "" turns the resource CharSequence into a String.
		Toast.makeText(
				(Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
				""+owner.getContext().getText(R.string.DUPLICATE_PORTFOLIO_ERROR),
				Toast.LENGTH_LONG).show();
	}
}
