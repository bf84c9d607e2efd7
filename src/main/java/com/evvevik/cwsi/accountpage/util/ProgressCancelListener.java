package com.evvevik.cwsi.accountpage.util;

import android.content.DialogInterface;

/**
 * Clears the shared progress dialog when it is cancelled
 * 
 * 
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Only a cancel clears the shared reference; a plain dismiss leaves it set.
		OrderStatus.progressDialog = null;
	}
}
