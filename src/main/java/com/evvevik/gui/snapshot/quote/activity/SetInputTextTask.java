/*
 * Runnable that puts the first five characters of the stored text into the stock input field. The
 * text must be at least five characters long, or substring throws.
 */
package com.evvevik.gui.snapshot.quote.activity;

final class SetInputTextTask implements Runnable {

    private final String text;
    final SnapshotQuotePageActivity activity;

    SetInputTextTask(SnapshotQuotePageActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.stockInput.setText(this.text.substring(0, 5));
    }
}
