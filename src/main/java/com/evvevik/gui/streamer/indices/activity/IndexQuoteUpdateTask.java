/*
 * Applies one streamed index quote to the local-indices list on the main thread, after first
 * dismissing any visible progress dialog. The quote's index id becomes a list position through the
 * activity's indexIdToPosition map, and that position becomes an index code through the adapter,
 * which then updates the matching row.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.data.message.response.IndexQuoteResponse;

final class IndexQuoteUpdateTask implements Runnable {
    final StreamingIndicesPageActivity activity;
    private final IndexQuoteResponse indexQuote;

    IndexQuoteUpdateTask(StreamingIndicesPageActivity aActivity, IndexQuoteResponse aIndexQuote) {
        activity = aActivity;
        indexQuote = aIndexQuote;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Quotes for ids that onStart did not map are dropped, so the map lookup below never
        // returns null.
        if (indexQuote != null && StreamingIndicesPageActivity.isIndexMapped(activity, indexQuote.getIndexId())) {
            activity.localIndicesAdapter.updateRow(
                    indexQuote.getQuote(),
                    activity.localIndicesAdapter.getIndexCode(activity.indexIdToPosition.get(indexQuote.getIndexId()))
            );
        }
    }
}
