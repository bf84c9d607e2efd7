/*
 * Moves the user to the streaming quote tab after the top-rank page reports a stock code, but only
 * for users holding one of two permissions.
 */
package com.evvevik.gui.streamer.toprank.activity;

import com.evvevik.session.Session;
import com.evvevik.gui.util.FlagChecker;

final class SnapshotTabSwitcher implements Runnable {

	final StreamingTopRankPageActivity activity;
	
	SnapshotTabSwitcher(StreamingTopRankPageActivity ca) {
		this.activity = ca;
	}

	@Override
	public final void run() {
		// Both permission branches do the same thing: click the tab bar entry, then select the
		// quote tab by tag. With neither permission, nothing changes.
		if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
			activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2))
					.performClick();
			activity.tabHost.setCurrentTabByTag("streaming_quote");

		} else if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
			activity.parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 2))
					.performClick();
			activity.tabHost.setCurrentTabByTag("streaming_quote");
		}
	}
	
}
