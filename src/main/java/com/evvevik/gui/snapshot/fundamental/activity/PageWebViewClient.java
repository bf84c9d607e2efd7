/*
 * Ties the activity's progress dialog to page loading. Each page start shows the dialog through
 * the activity, and each finish dismisses the shared static dialog and clears it, so the next
 * start builds a new one. A load error swaps in a transparent about:blank page.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient
{
	final SnapshotFundamentalPageActivity activity;
	PageWebViewClient(SnapshotFundamentalPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.showProgressDialog();
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		if(SnapshotFundamentalPageActivity.progressDialog != null)
		{
			SnapshotFundamentalPageActivity.progressDialog.dismiss();
			SnapshotFundamentalPageActivity.progressDialog = null;	
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		view.setBackgroundColor(0x00000000);
		view.loadUrl("about:blank"); 
	}
}
