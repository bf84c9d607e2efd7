/*
 * Decides, after a login, which trade and account page classes the registry serves under codes 302
 * and 303, based on the session's permission set. It then either hooks up streaming or restarts
 * the snapshot price feed and opens screen 201. The task works through the login page it was
 * given, calling its stream and feed methods and setting its completion flag, and uses the host
 * activity only to open that screen.
 */
package com.evvevik.cwsi.main.activity;

import android.app.Activity;

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.activity.SnapshotAccountPage;
import com.evvevik.cwsi.accountpage.activity.StreamingAccountPage;
import com.evvevik.cwsi.tradepage.activity.SnapshotTradePage;
import com.evvevik.cwsi.tradepage.activity.StreamingTradePage;
import com.evvevik.util.registry.ActivityRegistry;

final class LoginNavigationTask implements Runnable {

	final LoginPageActivity loginPage;

	private final Activity hostActivity;

	LoginNavigationTask(LoginPageActivity loginPage, Activity hostActivity) {
		this.loginPage = loginPage;
		this.hostActivity = hostActivity;
	}

	// Registers the streaming or snapshot trade/account pages depending on the user's permissions.
	public final void run() {

		// The streaming check comes first, so a session holding both permissions gets the
		// streaming pages; with neither permission, nothing is registered or opened.
		if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {

			ActivityRegistry.getInstance().register((short) 302, StreamingTradePage.class);
			ActivityRegistry.getInstance().register((short) 303, StreamingAccountPage.class);

			loginPage.addStreamListener();
			
			loginPage.connectStreams();

		} else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {

			ActivityRegistry.getInstance().register((short) 302, SnapshotTradePage.class);
			ActivityRegistry.getInstance().register((short) 303, SnapshotAccountPage.class);
			
			LoginPageActivity.stopPriceFeed();
			loginPage.startPriceFeed();
			loginPage.loginCompleteFlag = true;

			// Page 201 opens once the snapshot price feed is started.
			if (loginPage.loginCompleteFlag)
				ActivityRegistry.getInstance().openScreen(hostActivity, (short) 201);
		}
	}

}
