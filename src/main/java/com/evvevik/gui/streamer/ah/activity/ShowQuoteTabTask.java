/*
 * Runnable that the activity posts after the web page reports a stock code. If the session holds
 * MT_SNAPSHOT_I or MT_TELETEXT, it frees the web view, clicks the tab bar child chosen by
 * FlagChecker.getTabIndex((short) 2), and switches the tab host to streaming_quote.
 */
package com.evvevik.gui.streamer.ah.activity;

import com.evvevik.session.Session;
import com.evvevik.gui.util.FlagChecker;

final class ShowQuoteTabTask implements Runnable {
	
	final StreamingAHPageActivity activity;
	
	ShowQuoteTabTask(StreamingAHPageActivity activity) {
		this.activity = activity;
	}

	// Switch to the streaming quote tab when the user has a quote permission
	@Override
	public final void run() {
		// MT_SNAPSHOT_I is checked first, but both branches run the same steps; with neither
		// permission nothing happens.
		if ((Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I"))) {
			// The WebView is destroyed before leaving; onResume builds a new one when the page
			// shows again.
			activity.clearWebView();
			activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
			activity.tabHost.setCurrentTabByTag("streaming_quote");
		} else if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
			activity.clearWebView();
			activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2)).performClick();
			activity.tabHost.setCurrentTabByTag("streaming_quote");
		}
	}
	
}
