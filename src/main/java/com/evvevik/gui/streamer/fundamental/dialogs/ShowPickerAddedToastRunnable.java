/*
 * Shows the update-success string as a long toast after PortfolioPickerDialog's update is saved.
 * The toast uses the registered tab activity context, and the text comes from the dialog's
 * context.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ShowPickerAddedToastRunnable implements Runnable {
	final PortfolioPickerDialog portfolioPickerDialog;
	ShowPickerAddedToastRunnable( final PortfolioPickerDialog portfolioPickerDialog) {
		this.portfolioPickerDialog = portfolioPickerDialog;
	}
	@Override
	public final void run() {
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),this.portfolioPickerDialog.getContext().getText(R.string.updateSuccess) + "", Toast.LENGTH_LONG).show();
	}
}
