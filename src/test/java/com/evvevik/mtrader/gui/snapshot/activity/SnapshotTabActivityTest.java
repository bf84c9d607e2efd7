package com.evvevik.mtrader.gui.snapshot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.ConfirmDialog;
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
 * The snapshot tab host (page 201): its tab bar, the index header from the quote service, the
 * forced password change and the end of the session when the network goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class SnapshotTabActivityTest {
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void indexHeaderShowsHsiAndHscei() throws Exception {
		SnapshotTabActivity host = hosts.logIn(SnapshotTabActivity.class, "snap", "snap123");
		AppLogin.waitFor(() -> text(host, R.id.change).endsWith("%)") && text(host, R.id.hscei_change).endsWith("%"));
		assertTrue(text(host, R.id.last_price), text(host, R.id.last_price).matches("[0-9,]+\\.[0-9]+"));
		assertTrue(text(host, R.id.hscei_price), text(host, R.id.hscei_price).matches("[0-9,]+\\.[0-9]+"));

		assertEquals("streaming_quote", host.getTabHost().getCurrentTabTag());
		RadioGroup bar = host.getTabBar();
		bar.getChildAt(3).performClick();
		assertEquals("account", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void passwordChangeIsAcceptedAndTheNewPasswordLogsIn() throws Exception {
		SnapshotTabActivity host = hosts.logIn(SnapshotTabActivity.class, "pwsnap", "pwsnap1");
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate instanceof ConfirmDialog);
		gate.findViewById(R.id.confirmButton).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.inputNameField)).setText("pwsnap1");
		((EditText) input.findViewById(R.id.inputPasswordField)).setText("pwsnap2");
		((EditText) input.findViewById(R.id.inputCodeField)).setText("pwsnap2");
		input.findViewById(R.id.inputSubmitButton).performClick();
		Hosts.toast(host.getString(R.string.update_success));

		assertEquals(SnapshotTabActivity.class.getName(), AppLogin.as("pwsnap", "pwsnap2").getComponent().getClassName());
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

	private static String text(SnapshotTabActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}
}
