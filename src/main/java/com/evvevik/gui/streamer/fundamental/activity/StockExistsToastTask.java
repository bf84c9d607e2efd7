/*
 * Shows the already-in-portfolio text as a long toast on the context stored under
 * TAB_ACTIVITY_CONTEXT; onWatchlistFetched posts it when the chosen stock is already held.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class StockExistsToastTask implements Runnable {
    final StreamingFundamentalPageActivity activity;

    StockExistsToastTask(StreamingFundamentalPageActivity fundamentalPageActivity) {
        activity = fundamentalPageActivity;
    }

    @Override
    public final void run() {
        Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + activity.getText(R.string.stock_already_in_portfolio), Toast.LENGTH_LONG).show();
    }
}
