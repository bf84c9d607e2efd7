/*
 * Runnable that shows the disclaimer dialog on the context registered as TAB_ACTIVITY_CONTEXT, and
 * does nothing if none is registered. The attached DialogDismissListener resets the activity's
 * disclaimerShown flag when the dialog closes.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class ShowQuoteDialogTask implements Runnable {

    final SnapshotQuotePageActivity activity;

    ShowQuoteDialogTask(SnapshotQuotePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
        if (context != null) {
            DisclaimerDialog disclaimer = new DisclaimerDialog(context);
            disclaimer.setOnDismissListener(new DialogDismissListener(this));
            disclaimer.show();
        }
    }
}
