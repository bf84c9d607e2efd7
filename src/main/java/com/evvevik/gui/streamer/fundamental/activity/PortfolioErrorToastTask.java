/*
 * Shows the portfolio-error text as a long toast on the context stored under TAB_ACTIVITY_CONTEXT;
 * onWatchlistSaved posts it through a Handler so it runs on that Handler's thread.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class PortfolioErrorToastTask implements Runnable {
    final StreamingFundamentalPageActivity activity;

    PortfolioErrorToastTask(StreamingFundamentalPageActivity fundamentalPageActivity) {
        activity = fundamentalPageActivity;
    }

    @Override
    public final void run() {
        Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + activity.getText(R.string.portfolio_error), Toast.LENGTH_LONG).show();
    }
}
