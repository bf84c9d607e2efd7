/*
 * Runnable that applies one market data message to the watchlist rows of
 * SnapshotWatchlistPageActivity. Each quote whose symbol has an entry in rowIndexBySymbol is
 * passed to updateRow with that row index, and quotes with unknown symbols are skipped. The
 * activity's last-updated time is set from the message only when at least one row was updated, and
 * no row is touched while the list view has no child views.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;

final class UpdateQuotesTask implements Runnable {

    // the activity is the receiver of the received market quotes
    final SnapshotWatchlistPageActivity activity;

    // this is the market data message which will be used to
    // update the quotes
    private final MarketData quotes;

    /**
     * The constructor method
     */
    UpdateQuotesTask(SnapshotWatchlistPageActivity activity_, MarketData quotes_) {
        activity = activity_;
        quotes = quotes_;
    }

    @Override
    public final void run() {
        boolean success = false;
        if (quotes.getQuotes() != null && quotes.getQuotes().size() > 0
                && activity.rowIndexBySymbol != null
                && !activity.rowIndexBySymbol.isEmpty()) {
            for (QuoteInfo info : quotes.getQuotes()) {
                String symbol = info.getSymbol();
                if (activity.rowIndexBySymbol.containsKey(symbol)) {
                    int rowIndex = activity.rowIndexBySymbol.get(symbol);

                    if (activity.listView != null
                            && activity.listView.getChildCount() != 0) {
                        activity.updateRow(rowIndex, info);
                        success = true;
                    }
                }
            }
        }
        if (success) {
            activity.setLastUpdated(quotes.getUpdateTime());
        }
    }

}
