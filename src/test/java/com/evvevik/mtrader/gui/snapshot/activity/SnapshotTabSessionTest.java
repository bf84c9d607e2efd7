package com.evvevik.mtrader.gui.snapshot.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.util.network.ServiceLocator;
import com.evvevik.util.registry.ActivityRegistry;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The snapshot tab host (page 201): the end of the session when the network goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class SnapshotTabSessionTest {
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void networkLossEndsTheSessionWithItsNotice() throws Exception {
		SnapshotTabActivity host = hosts.logIn(SnapshotTabActivity.class, "snap", "snap123");
		network(false);
		AppLogin.waitFor(host::isFinishing);
		network(true);

		// the login page, under the host, shows again
		hosts.start(LoginPageActivity.class, ActivityRegistry.getInstance().createIntent(host, (short) 3));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
	}

	/** The system's word that the network went or came back. */
	private static void network(boolean connected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app watches from its first start; Robolectric forgets receivers between tests
		Field watching = ServiceLocator.class.getDeclaredField("context");
		watching.setAccessible(true);
		watching.set(ServiceLocator.getInstance(), null);
		ServiceLocator.getInstance().init(app);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
	}
}
