/*
 * Leaves the constituent page for the streaming quote tab once setStockCodeFromWeb has stored the
 * chosen code. It flips the local flipper back to the list, clicks the parent tab bar button at
 * the index FlagChecker gives for 2, and selects streaming_quote.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.util.FlagChecker;
import com.evvevik.util.anim.ChartAnimations;

final class ShowQuoteTabRunnable implements Runnable{

	final SnapshotIndicesPageActivity activity;	
	
	ShowQuoteTabRunnable(SnapshotIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.viewFlipper.setInAnimation(ChartAnimations.inFromLeft());
		activity.viewFlipper.setOutAnimation(ChartAnimations.outToRight());
		activity.viewFlipper.showPrevious();
		activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
		activity.parentTabHost.setCurrentTabByTag("streaming_quote");
	}

}
