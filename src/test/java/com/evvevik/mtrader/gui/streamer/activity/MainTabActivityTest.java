/*
 * Tests the streaming main tab host after logging in through Hosts: the home page saved in
 * preferences opening first, the five tab bar buttons, the index header filled from the price
 * feed, the forced password change over repeated submissions, repeated pause and resume, and the
 * session ending when a second client logs in as the same user. The last test plays that second
 * client by writing an encrypted login line straight to the trade middleware port. Hosts.leave
 * after each test closes what the test started.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.ContactDialog;
import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.util.crypto.cipher.LibraryInitializer;
import com.evvevik.util.registry.ActivityRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The streaming tab host (page 100): its tab bar and home page, the index header fed by the price
 * feed, the forced password change and the end of the session when the user logs in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class MainTabActivityTest {
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void tabBarSwitchesPagesAndTheHomePageOpensFirst() throws Exception {
		// home page 6 + 2 = code 8, the settings, reached through the More menu
		RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("DEFAULT_HOME_PAGE", 6).commit();
		// The preference is committed before logging in, so the host can read it when it picks its
		// first tab.
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		// The demo user has no forced password change, so no ConfirmDialog opens.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("inside_settings", host.getTabHost().getCurrentTabTag());

		RadioGroup bar = host.getTabBar();
		// Five buttons: child 2 carries the trade label and selects the trade tab, child 4 selects
		// More.
		assertEquals(5, bar.getChildCount());
		assertEquals(host.getString(R.string.tab_trade), ((TextView) bar.getChildAt(2)).getText().toString());
		bar.getChildAt(2).performClick();
		assertEquals("trade", host.getTabHost().getCurrentTabTag());
		bar.getChildAt(4).performClick();
		assertEquals("more", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void indexHeaderShowsTheIndicesOfTheFeed() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		// The four header fields fill asynchronously; the test waits until the changes show their
		// percent forms and the values have text.
		AppLogin.waitFor(() -> text(host, R.id.hsi_change).endsWith("%)") && text(host, R.id.hscei_percent).endsWith("%")
				&& !text(host, R.id.hsi_value).isEmpty() && !text(host, R.id.hsif_change).isEmpty());
		// the futures' change is worked out against the feed's previous close (17862)
		assertEquals(Float.parseFloat(text(host, R.id.hsif_value).replace(",", "")) - 17862,
				Float.parseFloat(text(host, R.id.hsif_change).replace(",", "")), 0.01);
		// The index value must be digits with commas and a decimal part, such as 17,250.40; the
		// text itself is the failure message.
		assertTrue(text(host, R.id.hsi_value), text(host, R.id.hsi_value).matches("[0-9,]+\\.[0-9]+"));
	}

	@Test
	public void passwordGateAsksAgainUntilAChangeIsAccepted() throws Exception {
		// a host of an earlier login, ended at the logout, no longer answers
		hosts.logIn(MainTabActivity.class, "newbie", "newbie1");
		// The first host is ended before the second login, so only the second host answers the
		// password gate.
		hosts.end();
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "newbie", "newbie1");
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate instanceof ConfirmDialog);
		gate.findViewById(R.id.confirmButton).performClick();

		submit("newbie1", "new1", "new2");
		// Differing new and confirmation passwords give the input_mismatch toast.
		Hosts.toast(host.getString(R.string.input_mismatch));

		// The toast count before the refused submission, to prove exactly one more toast follows
		// the reply.
		int toasts = ShadowToast.shownToastCount();
		Dialog refused = submit("wrong", "new1", "new1");
		Hosts.toast(host.getString(R.string.failureMessage) + "(The old password is wrong)");
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() != refused);
		// The pause and the idle main looper let any extra toast or dialog from the reply arrive
		// before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// one toast and one new input dialog a reply
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Among dialogs shown after the refused one, exactly one is an InputDialog: the gate asks
		// again once per refusal.
		assertEquals(1, shown.subList(shown.indexOf(refused) + 1, shown.size()).stream().filter(d -> d instanceof InputDialog).count());
	}

	@Test
	public void comingBackAgainAndAgainKeepsListenerKeysFree() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		// Instrumentation drives the lifecycle calls directly on the running host.
		Instrumentation device = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Five pause and resume cycles run inside AppLogin.withKeysFree with the argument 3; the
		// test passes when that call returns without failing.
		AppLogin.withKeysFree(3, () -> {
			for (int i = 0; i < 5; i++) {
				device.callActivityOnPause(host);
				device.callActivityOnResume(host);
			}
		});
	}

	@Test
	public void loginElsewhereEndsTheSessionWithItsNotice() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		// The second client's socket stays open until the host is finishing, then
		// try-with-resources closes it.
		try (Socket elsewhere = logIn("demo", "demo123")) {
			AppLogin.waitFor(host::isFinishing);
		}
		// the login page, under the host, shows again
		LoginPageActivity login = hosts.start(LoginPageActivity.class, ActivityRegistry.getInstance().createIntent(host, (short) 3));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof ContactDialog);
		notice.findViewById(R.id.contactCloseButton).performClick();
		assertFalse(notice.isShowing());
		assertFalse(login.isFinishing());
	}

	/** The fields of the password dialog now shown, then its submit button. */
	private static Dialog submit(String old, String changed, String confirmed) {
		// Reads the latest dialog, which must be the password InputDialog, and fills old, new and
		// confirmation fields before submitting.
		Dialog input = ShadowDialog.getLatestDialog();
		assertTrue(input instanceof InputDialog);
		((EditText) input.findViewById(R.id.inputNameField)).setText(old);
		((EditText) input.findViewById(R.id.inputPasswordField)).setText(changed);
		((EditText) input.findViewById(R.id.inputCodeField)).setText(confirmed);
		input.findViewById(R.id.inputSubmitButton).performClick();
		return input;
	}

	/**
	 * Reads a header field's text by view id from the host.
	 */
	private static String text(MainTabActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	/** Another device logs in to the trade middleware as the user. */
	private static Socket logIn(String user, String password) throws Exception {
		// Opens a plain socket to the middleware port; the int written first starts the exchange,
		// and the int read back is put both in front of the login line and inside it.
		Socket socket = new Socket("127.0.0.1", FeedConfig.middlewarePort);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(20100205);
		out.flush();
		int index = new DataInputStream(socket.getInputStream()).readInt();
		byte[] line = LibraryInitializer.encrypt((index + "A\t1\tLogin\t" + index + "\t" + user + "\t" + password
				+ "\t1\telsewhere\r\n").getBytes(UTF_8), FeedConfig.decryptKey);
		// The encrypted line goes out after its length, and the socket is returned open so the
		// second session lasts until the caller closes it.
		out.writeInt(line.length);
		out.write(line);
		out.flush();
		return socket;
	}
}
