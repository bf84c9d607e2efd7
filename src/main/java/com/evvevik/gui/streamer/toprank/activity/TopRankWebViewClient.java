/*
 * Ties the top-rank WebView's page loading to a progress dialog on the parent activity. The dialog
 * is shown when a page starts and dismissed when it finishes, and load errors are replaced by a
 * blank page. The dialog lives in the activity's static field, so every client instance shares it.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class TopRankWebViewClient extends WebViewClient {

	final StreamingTopRankPageActivity activity;

	TopRankWebViewClient(StreamingTopRankPageActivity ca) {
		this.activity = ca;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A freshly constructed dialog is not showing, so the next check always replaces it with a
		// shown one.
		if (StreamingTopRankPageActivity.progressDialog == null) {
			StreamingTopRankPageActivity.progressDialog = new ProgressDialog(activity.getParent());
		}
		if (!StreamingTopRankPageActivity.progressDialog.isShowing()) {
			// An indeterminate, cancelable dialog, owned by the parent activity.
			StreamingTopRankPageActivity.progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.loading),
					true, true);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (StreamingTopRankPageActivity.progressDialog != null) {
			StreamingTopRankPageActivity.progressDialog.dismiss();
			// The field is cleared so that the next page start creates a new dialog.
			StreamingTopRankPageActivity.progressDialog = null;
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// A transparent background and about:blank replace the WebView's error page.
		view.setBackgroundColor(0);
		view.loadUrl("about:blank");
	}

}
