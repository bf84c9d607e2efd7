/*
 * Shows a DisclaimerDialog on the context stored under "TAB_ACTIVITY_CONTEXT" in ContextRegistry,
 * and does nothing when no context is registered there.
 */
package com.evvevik.gui.streamer.indices.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class ContextDialogTask implements Runnable {
    final StreamingIndicesPageActivity activity;

    ContextDialogTask(StreamingIndicesPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
        if (context != null) {
            try {
                // Any exception from building or showing the dialog is printed and swallowed, so
                // run() always returns normally.
                new DisclaimerDialog(context).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
