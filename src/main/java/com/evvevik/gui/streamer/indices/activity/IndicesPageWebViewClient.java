/*
 * Ties the constituent page's load cycle to the activity's shared progress dialog. Starting a page
 * replaces any dialog with a new indeterminate, cancelable loading dialog. Finishing dismisses and
 * clears it, and a load error swaps the page for a blank one.
 */
package com.evvevik.gui.streamer.indices.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cwsi.mtrader.activity.R;

final class IndicesPageWebViewClient extends WebViewClient {
    final StreamingIndicesPageActivity activity;

    IndicesPageWebViewClient(StreamingIndicesPageActivity aPageActivity) {
        activity = aPageActivity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity.getParent());
        }

        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The dialog has no title, shows the localized loading text, and is indeterminate and
        // cancelable. It is shown on the parent activity, the tab host that contains this page.
        activity.progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.loading), true, true);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field means a later start creates a fresh dialog, and the tasks' null
            // checks skip the dismissal.
            activity.progressDialog = null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Colour 0 is fully transparent, so the blank page shows what lies behind the WebView.
        view.setBackgroundColor(0);
        view.loadUrl("about:blank");
    }
}
