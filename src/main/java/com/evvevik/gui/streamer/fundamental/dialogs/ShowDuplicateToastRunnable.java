/*
 * Shows the duplicate-item string as a long toast when PortfolioPickerDialog finds the current
 * slot already holding a stock. The toast uses the registered tab activity context, and the text
 * comes from the dialog's context.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ShowDuplicateToastRunnable implements Runnable {
	final PortfolioPickerDialog portfolioPickerDialog;
	ShowDuplicateToastRunnable( final PortfolioPickerDialog portfolioPickerDialog) {
		this.portfolioPickerDialog = portfolioPickerDialog;
	}
	@Override
	public final void run() {
	    Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),this.portfolioPickerDialog.getContext().getText(R.string.duplicateItem) + "", Toast.LENGTH_LONG).show();
	}
}
