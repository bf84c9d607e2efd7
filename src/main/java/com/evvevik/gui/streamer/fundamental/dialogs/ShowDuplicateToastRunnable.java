package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.res.streamer.fundamental.StringRes;
import com.evvevik.util.shared.ContextRegistry;

/**
 * Shows the duplicate-item toast on the tab activity context. The picker dialog supplies only the
 * text, made a String by appending "".
 */
final class ShowDuplicateToastRunnable implements Runnable {
	final PortfolioPickerDialog portfolioPickerDialog;
	ShowDuplicateToastRunnable( final PortfolioPickerDialog portfolioPickerDialog) {
		this.portfolioPickerDialog = portfolioPickerDialog;
	}
	@Override
	public final void run() {
	    Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),this.portfolioPickerDialog.getContext().getText(StringRes.duplicateItem) + "", Toast.LENGTH_LONG).show();
	}
}
