/*
 * Runnable that runs the activity's goButton click handler as if the button were pressed.
 */
package com.evvevik.gui.snapshot.quote.activity;

final class ClickPerformTask implements Runnable {

    final SnapshotQuotePageActivity activity;

    ClickPerformTask(SnapshotQuotePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.goButton.performClick();
    }
}
