package com.evvevik.cwsi.main.activity;

import static org.junit.Assert.assertEquals;

import com.evvevik.AppLogin;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login: the page connects to the trade middleware, signs in and opens the pages the user's
 * permissions allow.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	@Test
	public void streamingUserReachesTheMainTab() throws Exception {
		assertEquals(MainTabActivity.class.getName(), AppLogin.as("demo", "demo123").getComponent().getClassName());
	}

	@Test
	public void snapshotUserReachesTheSnapshotTab() throws Exception {
		assertEquals(SnapshotTabActivity.class.getName(), AppLogin.as("snap", "snap123").getComponent().getClassName());
	}
}
