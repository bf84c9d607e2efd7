/*
 * WebViewClient that shows a cancelable, indeterminate loading dialog on the parent activity while
 * a page loads. The dialog is kept in the activity's static progressDialog field, and
 * onPageFinished dismisses it and clears the field. On a load error the view is made transparent
 * and about:blank is loaded.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class StreamingWebClient extends WebViewClient {

	final StreamingAHPageActivity activity;
	
	StreamingWebClient(StreamingAHPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (StreamingAHPageActivity.progressDialog == null) {
			StreamingAHPageActivity.progressDialog = new ProgressDialog(activity.getParent());
		}
		// A dialog left over from an earlier start is dismissed, so only one stays on screen once
		// show replaces the reference.
		if (StreamingAHPageActivity.progressDialog.isShowing()) {
			StreamingAHPageActivity.progressDialog.dismiss();
		}
		StreamingAHPageActivity.progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.LOADING_MESSAGE), true, true);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (StreamingAHPageActivity.progressDialog != null) {
			StreamingAHPageActivity.progressDialog.dismiss();
			// Clearing the field lets the next onPageStarted create a new dialog and lets onPause
			// skip the dismiss.
			StreamingAHPageActivity.progressDialog = null;
		}
	}

	   @Override
	   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	      // The background is set before loading about:blank.
	      view.setBackgroundColor(Color.TRANSPARENT);
	      // This will call OnPageFinished call back function when error
	      view.loadUrl("about:blank");
	   }
}
