/*
 * Checks that each link on the About page first opens a dialog and, once its action button is
 * tapped, starts an outside activity: a dial, a mail wrapper holding the send intent, or a web
 * page. The test logs in as the demo user through Hosts, switches the main tab host to the About
 * tab, and registers a dialer with Robolectric's package manager. It then walks every link through
 * follow, which returns the intent the page started.
 */
package com.evvevik.mtrader.gui.aboutmegahub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The About page (108): its links ask first, then call, mail or browse. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class AboutEvveVikPageActivityTest {
	/**
	 * Each test gets its own Hosts; leave() after the test tears down what logIn and tab started.
	 */
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void linksOfferToCallMailAndBrowse() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		AboutEvveVikPageActivity page = hosts.tab(host, "about_evvevik", AboutEvveVikPageActivity.class);
		// a dialer on the device
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:55501234"));
		// Registering the dialer makes the dial intent resolvable; the started intent is compared
		// through toUri(0), which carries action and data.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(dial, dialer);

		assertEquals(dial.toUri(0), follow(page, R.id.termsView).toUri(0));
		// The mail link starts an intent whose EXTRA_INTENT holds the mail itself, so the
		// recipient is read from that inner intent.
		Intent mail = follow(page, R.id.licenseView).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("cs@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://www.company.example", follow(page, R.id.contactView).getDataString());
		assertEquals("http://www.facebook.com/examplecompany", follow(page, R.id.websiteView).getDataString());
	}

	/** Taps the link, then OK on the dialog it opens; the page the app starts. */
	private static Intent follow(AboutEvveVikPageActivity page, int link) {
		page.findViewById(link).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.actionButton).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the intent
		// of its own link.
		assertFalse(dialog.isShowing());
		return shadowOf(page).getNextStartedActivity();
	}
}
