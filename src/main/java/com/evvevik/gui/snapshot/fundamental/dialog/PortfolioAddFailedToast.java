package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.res.shared.values.StringRes;
import com.evvevik.util.common.ContextRegistry;

final class PortfolioAddFailedToast implements Runnable {
	
	final SelectPortfolioDialog owner;
	
	PortfolioAddFailedToast(SelectPortfolioDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Toast.makeText(
				(Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
				""+owner.getContext().getText(StringRes.PORTFOLIO_ADD_FAILED),
				Toast.LENGTH_LONG).show();
	}
}
