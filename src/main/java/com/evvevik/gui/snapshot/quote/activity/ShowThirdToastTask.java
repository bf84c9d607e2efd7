/*
 * Runnable that shows a long toast with the third_notice text. The toast is built on the context
 * registered under TAB_ACTIVITY_CONTEXT, and the text becomes a String by concatenation.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ShowThirdToastTask implements Runnable {

    final SnapshotQuotePageActivity activity;

    ShowThirdToastTask(SnapshotQuotePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(
                (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
                activity.getText(R.string.third_notice) + "",
                Toast.LENGTH_LONG).show();
    }
}
