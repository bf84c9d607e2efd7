package com.evvevik.gui.streamer.fundamental.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * Empties the price, spread and percent texts. Each view is looked up inside the stock code bar,
 * not the whole activity.
 */
final class ClearTextViewsRunnable implements Runnable {
	final StreamingFundamentalPageActivity activity;
	ClearTextViewsRunnable( StreamingFundamentalPageActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void run(){	  
        View view = activity.findViewById(R.id.fundamental_stock_code_bar);
        ((TextView)view.findViewById(R.id.fundamental_price)).setText("");
        ((TextView)view.findViewById(R.id.fundamental_percent)).setText("");
        ((TextView)view.findViewById(R.id.fundamental_spread)).setText("");
    }
}
