package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class SecondPictureDismissListener implements WebView.PictureListener {

    final SnapshotQuotePageActivity activity;

    SecondPictureDismissListener(SnapshotQuotePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNewPicture(WebView view, Picture picture) {
        // Called for each new WebView picture: dismisses the static progress dialog, then calls
        // onPictureLoaded. Nothing happens while the dialog is null.
        if (SnapshotQuotePageActivity.progressDialog != null) {
            SnapshotQuotePageActivity.progressDialog.dismiss();
            SnapshotQuotePageActivity.onPictureLoaded();
        }
    }
}
