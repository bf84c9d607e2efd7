/*
 * Drives the WebView's loading indicator through the static progressDialog it shares with
 * StreamingFundamentalPageActivity. A page start shows a dialog on the parent activity, a page
 * finish dismisses it and clears the field, and a load error leaves a blank, transparent page.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class PageWebViewClient extends WebViewClient {

    final StreamingFundamentalPageActivity activity;

    PageWebViewClient(StreamingFundamentalPageActivity fundamentalPageActivity) {
        activity = fundamentalPageActivity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (StreamingFundamentalPageActivity.progressDialog == null) {
            StreamingFundamentalPageActivity.progressDialog = new ProgressDialog(activity.getParent());
        }

        // A dialog built just above is not showing yet, so it is replaced by a shown,
        // indeterminate, cancelable one; while one is already showing, a further page start adds
        // nothing.
        if (StreamingFundamentalPageActivity.progressDialog != null && !StreamingFundamentalPageActivity.progressDialog.isShowing()) {
            StreamingFundamentalPageActivity.progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.loading), true, true);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (StreamingFundamentalPageActivity.progressDialog != null) {
            StreamingFundamentalPageActivity.progressDialog.dismiss();
            // Clearing the field lets the next page start build a fresh dialog instead of reusing
            // a dismissed one.
            StreamingFundamentalPageActivity.progressDialog = null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed content is replaced by a transparent about:blank page.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.loadUrl("about:blank");
    }


}
