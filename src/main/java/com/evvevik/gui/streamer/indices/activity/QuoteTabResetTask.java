/*
 * Flips the activity's ViewFlipper back one view with a left-in, right-out slide. It then clicks
 * the tab-bar button at FlagChecker's index for tab 2 and switches the parent TabHost to
 * "streaming_quote".
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.gui.util.FlagChecker;
import com.evvevik.util.anim.ChartAnimations;

final class QuoteTabResetTask implements Runnable {
    final StreamingIndicesPageActivity activity;

    QuoteTabResetTask(StreamingIndicesPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both animations are set before showPrevious() so that this transition uses them.
        activity.viewFlipper.setInAnimation(ChartAnimations.slideInFromLeft());
        activity.viewFlipper.setOutAnimation(ChartAnimations.slideOutToRight());
        activity.viewFlipper.showPrevious();
        activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
        activity.parentTabHost.setCurrentTabByTag("streaming_quote");
    }
}
