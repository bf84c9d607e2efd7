/*
 * Opens a cancelable, indeterminate loading dialog on the UI thread unless the tab already holds
 * one; ErrorToastRunnable later dismisses and clears it.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.app.ProgressDialog;

import com.evvevik.cwsi.mtrader.activity.R;

final class ShowProgressRunnable implements Runnable {
	final SnapshotTabActivity tab;
	
	ShowProgressRunnable(SnapshotTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public final void run() {
	    if (tab.loadingDialog == null){
	        tab.loadingDialog = ProgressDialog.show(tab, null, tab.getText(R.string.loading), true, true);
	    }        
	}
}
