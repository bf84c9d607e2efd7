/*
 * Carries one PriceData quote. It closes the activity's progress dialog if it is showing, then
 * sends the quote to the adapter row for the quote's index id, but only when that id is mapped.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.market.model.response.PriceData;

final class IndicesUpdateTask implements Runnable {
    final StreamingIndicesPageActivity activity;
    private final PriceData quote;

    IndicesUpdateTask(StreamingIndicesPageActivity activity, PriceData quote) {
        this.activity = activity;
        this.quote = quote;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        if (quote != null && StreamingIndicesPageActivity.isIndexMapped(activity, quote.getIndexId())) {
            // indexIdToPosition turns the index id into a row position, and the adapter turns that
            // position into the index code used to address the update.
            activity.localIndicesAdapter.updateQuote(quote, activity.localIndicesAdapter.getIndexCode(((Integer) activity.indexIdToPosition.get(quote.getIndexId())).intValue()));
        }
    }
}
