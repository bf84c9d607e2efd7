/*
 * Runnable that sets the stock input text to the stored int, formatted by
 * NumberFormatter.formatInt with 1 as its first argument.
 */
package com.evvevik.gui.snapshot.quote.activity;

import com.evvevik.util.format.NumberFormatter;

final class RefreshInputTextTask implements Runnable {

    private final int value;

    final SnapshotQuotePageActivity activity;

    RefreshInputTextTask(SnapshotQuotePageActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        NumberFormatter.getInstance();
        activity.stockInput.setText(NumberFormatter.formatInt(1, this.value));
    }
}
