/*
 * Shows a loading dialog while a sector page loads in the web view and hides it when loading ends,
 * keeping it in the activity's static progressDialog field, which the dismiss tasks also read and
 * dismiss. A failed load clears the view to a blank page.
 */
package com.evvevik.gui.streamer.sector.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * The web view client of the sector page.
 */

final class StreamingSectorWebViewClient extends WebViewClient {

	// The sector activity instance.
	private final StreamingSectorPageActivity activity;
	
	/**
	 * The default constructor.
	 * 
	 * @param activity The sector activity instance.
	 */
	StreamingSectorWebViewClient(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Any dialog left from an earlier load is dismissed first so two dialogs never stack.
		if(StreamingSectorPageActivity.progressDialog != null) {
			StreamingSectorPageActivity.progressDialog.dismiss();
		}
		
		if(StreamingSectorPageActivity.progressDialog == null) {
			StreamingSectorPageActivity.progressDialog = new ProgressDialog(activity.getParent());
		}
		
		// ProgressDialog.show builds and displays an indeterminate, cancelable dialog, which then
		// replaces the field.
		StreamingSectorPageActivity.progressDialog = ProgressDialog.show(activity.getParent(), null, 
			activity.getText(R.string.progress_dialog_loading), true, true);
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		if(StreamingSectorPageActivity.progressDialog != null) {
			StreamingSectorPageActivity.progressDialog.dismiss();
			// Clearing the field lets the next onPageStarted skip the dismiss step.
			StreamingSectorPageActivity.progressDialog = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.setBackgroundColor(Color.TRANSPARENT);
		// Loading about:blank replaces the error content with an empty page over the transparent
		// background.
		view.loadUrl("about:blank");
	}
}
