/*
 * Hands one chart quote to the local-indices adapter on the main thread, where onQuoteUpdate posts
 * it.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.chart.data.ChartData;

final class QuoteUpdateTask implements Runnable {
    final StreamingIndicesPageActivity activity;
    private final ChartData quote;

    QuoteUpdateTask(StreamingIndicesPageActivity aActivity, ChartData aQuote) {
        activity = aActivity;
        quote = aQuote;
    }

    @Override
    public final void run() {
        activity.localIndicesAdapter.updateQuote(quote);
    }
}
