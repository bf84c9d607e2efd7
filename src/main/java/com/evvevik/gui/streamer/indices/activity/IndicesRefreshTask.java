/*
 * Resets every row of the owning activity's index list. For each LocalIndex it gives the
 * activity's adapter a freshly constructed PriceData, the index name and a NaN change, each keyed
 * by the index code.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.data.index.LocalIndex;
import com.evvevik.market.model.response.PriceData;

final class IndicesRefreshTask implements Runnable {
    final StreamingIndicesPageActivity activity;

    IndicesRefreshTask(StreamingIndicesPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.indexList == null || activity.indexList.isEmpty() || activity.indexList.size() <= 0) {
            return;
        }

        // One default PriceData instance is reused for all rows, so every index gets the same
        // blank quote.
        PriceData priceData = new PriceData();

        for (LocalIndex index : activity.indexList) {
            activity.localIndicesAdapter.updateQuote(priceData, index.getCode());
            activity.localIndicesAdapter.updateName(index.getName(), index.getCode());
            activity.localIndicesAdapter.updateChange(Float.NaN, index.getCode());
        }
    }
}
