package com.evvevik.gui.streamer.fundamental.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * Empties the primary, secondary and tertiary detail texts. Each view is looked up inside the
 * detail panel, not the whole activity.
 */
final class ClearTextViewsRunnable implements Runnable {
	final StreamingFundamentalPageActivity activity;
	ClearTextViewsRunnable( StreamingFundamentalPageActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void run(){	  
        View view = activity.findViewById(R.id.detailPanel);
        ((TextView)view.findViewById(R.id.detailPrimaryText)).setText("");
        ((TextView)view.findViewById(R.id.detailTertiaryText)).setText("");
        ((TextView)view.findViewById(R.id.detailSecondaryText)).setText("");
    }
}
