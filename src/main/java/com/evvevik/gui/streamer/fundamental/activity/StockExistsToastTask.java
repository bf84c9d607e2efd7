package com.evvevik.gui.streamer.fundamental.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.resource.mapping.R;
import com.evvevik.util.common.GlobalStore;

final class StockExistsToastTask implements Runnable {
    final StreamingFundamentalPageActivity activity;

    StockExistsToastTask(StreamingFundamentalPageActivity fundamentalPageActivity) {
        activity = fundamentalPageActivity;
    }

    @Override
    public final void run() {
        Toast.makeText((Context) GlobalStore.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + activity.getText(R.string.stock_already_in_portfolio), Toast.LENGTH_LONG).show();
    }
}
