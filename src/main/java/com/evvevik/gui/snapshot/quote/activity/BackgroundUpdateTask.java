/*
 * Runnable that swaps the stock logo view's background for the given drawable. It first clears the
 * old background's callback so that drawable no longer refers to the view, then applies FIT_CENTER
 * scaling and refreshes the drawable state.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class BackgroundUpdateTask implements Runnable {

    private final BitmapDrawable drawable;
    final SnapshotQuotePageActivity activity;

    BackgroundUpdateTask(SnapshotQuotePageActivity activity, BitmapDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        activity.stockLogoView.getBackground().setCallback(null);

        activity.stockLogoView.setBackgroundDrawable(drawable);
        activity.stockLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.stockLogoView.refreshDrawableState();
    }
}
