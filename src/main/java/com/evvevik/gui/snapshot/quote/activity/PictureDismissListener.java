/*
 * On every new WebView picture, dismisses SnapshotQuotePageActivity's static progressDialog and
 * then calls onPictureLoaded. Both steps are skipped when that dialog is null.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissListener implements WebView.PictureListener {

    final SnapshotQuotePageActivity activity;

    PictureDismissListener(SnapshotQuotePageActivity activity) {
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
