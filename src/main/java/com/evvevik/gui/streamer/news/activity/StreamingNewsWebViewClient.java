/*
 * Drives the news page's shared static progressDialog for the news WebView. A page start shows a
 * dialog on the parent activity unless one is already showing. A page finish dismisses and clears
 * it, and a load error blanks the view.
 */
package com.evvevik.gui.streamer.news.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class StreamingNewsWebViewClient extends WebViewClient {
    final StreamingNewsPageActivity activity;

    StreamingNewsWebViewClient(StreamingNewsPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog built here is never showing yet, so the check below always replaces it with
        // the one ProgressDialog.show returns, which is indeterminate and cancelable.
        if (StreamingNewsPageActivity.progressDialog == null) {
            StreamingNewsPageActivity.progressDialog = new ProgressDialog(activity.getParent());
        }

        if ((StreamingNewsPageActivity.progressDialog != null) && (!StreamingNewsPageActivity.progressDialog.isShowing())) {
            StreamingNewsPageActivity.progressDialog = ProgressDialog.show(
                    activity.getParent(),
                    null,
                    activity.getText(R.string.msg_wait_for_loading),
                    true,
                    true);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (StreamingNewsPageActivity.progressDialog != null) {
            StreamingNewsPageActivity.progressDialog.dismiss();
            // Setting the field to null lets the next page start create a fresh dialog.
            StreamingNewsPageActivity.progressDialog = null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // The failed page is replaced by an empty one over a transparent background.
        view.loadUrl("about:blank");
    }
}
