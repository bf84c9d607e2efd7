/*
 * WebView picture listener: each new picture dismisses the activity's static progressDialog and
 * calls the static onPictureLoaded hook. If that dialog is null, both steps are skipped.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class ThirdPictureDismissListener implements WebView.PictureListener {

    final SnapshotQuotePageActivity activity;

    ThirdPictureDismissListener(SnapshotQuotePageActivity activity) {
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
