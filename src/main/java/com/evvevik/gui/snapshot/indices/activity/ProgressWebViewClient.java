/*
 * Ties the constituent web page's loading to the activity's shared progressDialog. Each page start
 * shows a cancelable, indeterminate loading dialog on the parent activity, and each finish
 * dismisses the dialog and clears the field.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class ProgressWebViewClient extends WebViewClient {
	
	final SnapshotIndicesPageActivity activity;

	ProgressWebViewClient(SnapshotIndicesPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity.getParent());
		} else {
			// An earlier dialog is dismissed before the new one replaces it, so a repeated page
			// start does not leave the old dialog on screen.
			activity.progressDialog.dismiss();
		}
		// The arguments are a null title, indeterminate true and cancelable true.
		activity.progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.loading), true, true);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Clearing the field sends the next page start down the null branch.
			activity.progressDialog = null;
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// On a load error the view turns transparent and loads an empty page, so no error page is
		// shown.
		view.setBackgroundColor(Color.TRANSPARENT);
		view.loadUrl("about:blank");
	}
	
	
}
