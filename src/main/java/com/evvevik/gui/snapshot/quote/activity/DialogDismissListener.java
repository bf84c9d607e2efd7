/*
 * When the disclaimer dialog shown by ShowQuoteDialogTask is dismissed, clears the activity's
 * disclaimerShown flag, reaching the activity through that task.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final ShowQuoteDialogTask task;

    DialogDismissListener(ShowQuoteDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        task.activity.disclaimerShown.set(false);
    }
}
