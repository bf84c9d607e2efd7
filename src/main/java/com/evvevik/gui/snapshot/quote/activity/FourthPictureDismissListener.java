/*
 * WebView picture listener that reacts to each new picture. If the activity's static
 * progressDialog exists, it is dismissed and the static onPictureLoaded hook runs; while the
 * dialog is null, nothing happens.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class FourthPictureDismissListener implements WebView.PictureListener {

    final SnapshotQuotePageActivity activity;

    FourthPictureDismissListener(SnapshotQuotePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNewPicture(WebView view, Picture picture) {
        if (SnapshotQuotePageActivity.progressDialog != null) {
            SnapshotQuotePageActivity.progressDialog.dismiss();
            SnapshotQuotePageActivity.onPictureLoaded();
        }
    }
}
