/*
 * Opens a DisclaimerDialog on the context stored under TAB_ACTIVITY_CONTEXT, and does nothing when
 * none is stored; showDisclaimer posts it to the main Handler because page script calls arrive off
 * the UI thread.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.ContextRegistry;

final class DisclaimerTask implements Runnable {

    final StreamingFundamentalPageActivity activity;

    DisclaimerTask(StreamingFundamentalPageActivity streamingFundamentalPageActivity) {
        activity = streamingFundamentalPageActivity;
    }

    @Override
    public final void run() {
        Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
        if (context != null) {
            new DisclaimerDialog(context).show();
        }
    }
}
