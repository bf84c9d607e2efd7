package com.evvevik.gui.streamer.sector.activity;

import com.evvevik.gui.util.FlagChecker;

/**
 * The runnable class for selecting quote tab.
 */
final class SelectQuoteTabTask implements Runnable {

	// The streaming sector page activity instance.
	private final StreamingSectorPageActivity activity;
	
	/**
	 * The default constructor.
	 * 
	 * @param activity The streaming sector page activity instance.
	 */
	SelectQuoteTabTask(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Retrieve the parent tab widget.
		activity.parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
		
		// Activate the streaming quote activity on child tab widget.
		activity.parentTabHost.setCurrentTabByTag("streaming_quote");
	}
}
