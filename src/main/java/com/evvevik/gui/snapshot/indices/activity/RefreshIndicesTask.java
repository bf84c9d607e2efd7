package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;

/**
 * Applies an indices quote response to the page. Only quotes whose code is a key of indexCodeMap
 * are passed to the adapter; the rest are skipped.
 */
final class RefreshIndicesTask implements Runnable {

    private final MarketData data;
    final SnapshotIndicesPageActivity activity;

    RefreshIndicesTask(SnapshotIndicesPageActivity activity, MarketData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        boolean updated = false;
        for (QuoteInfo quoteInfo : data.getQuotes()) {
            if (activity.indexCodeMap.containsKey(quoteInfo.getCode())) {
                activity.localIndexAdapter.update(quoteInfo, quoteInfo.getCode());
                updated = true;
            }
        }
        // updateIndices runs once, and only if at least one quote matched. A showing progress
        // dialog is dismissed either way.
        if (updated) {
            activity.updateIndices(true, data.getUpdateTime());
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
