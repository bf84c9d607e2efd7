/*
 * Drives the settings tab of the main host: choosing the market colours, the language and the home
 * page, restarting the host to see them restored, then logging out with the login name remembered.
 * The choices land in static fields of ColorScheme and AppConfig and in the context registry,
 * which outlive a single test. The first test therefore sets the colours and the language back at
 * its end, so later tests start from the same state whatever order they run in.
 */
package com.evvevik.mtrader.gui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.dialog.CloseDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.common.ContextRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings inside the app (page 107): market colours, language, home page, remembering the
 * login name, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class TradeInsideSettingsPageTest {
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void coloursLanguageAndHomePageAreKept() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		TradeInsideSettingsPageActivity page = hosts.tab(host, "inside_settings", TradeInsideSettingsPageActivity.class);
		// Choosing the cn colours changes both the positive colour and the base path at once.
		page.findViewById(R.id.cn_color).performClick();
		assertEquals("#FF0000", ColorScheme.positiveColor);
		assertEquals("/GSGCN", AppConfig.basePath);
		page.findViewById(R.id.language_button).performClick();
		// Item 1 of the language list selects the "tc" language; the button label, AppConfig and
		// the registry entry LANGUAGE all follow it.
		shadowOf((ListView) page.findViewById(R.id.language_list)).performItemClick(1);
		assertEquals("tc", AppConfig.language);
		assertEquals("語言", ((Button) page.findViewById(R.id.language_button)).getText().toString());
		assertEquals(Byte.valueOf((byte) 2), ContextRegistry.getInstance().get("LANGUAGE"));
		// home page 7 + 2 = code 9, About
		((Spinner) page.findViewById(R.id.home_page_spinner)).setSelection(7);

		// the next start of the host, the first one covered
		hosts.leave();
		// The host is started again with the same intent; the home page chosen above opens first
		// and the saved colour and language show as checked.
		host = hosts.start(MainTabActivity.class, host.getIntent());
		assertEquals("about_evvevik", host.getTabHost().getCurrentTabTag());
		page = hosts.tab(host, "inside_settings", TradeInsideSettingsPageActivity.class);
		assertTrue(((RadioButton) page.findViewById(R.id.cn_color)).isChecked());
		assertTrue(((ListView) page.findViewById(R.id.language_list)).isItemChecked(1));

		// back to the colours and language later tests start with
		page.findViewById(R.id.hk_color).performClick();
		// Item 0 of the language list returns to "en".
		shadowOf((ListView) page.findViewById(R.id.language_list)).performItemClick(0);
		assertEquals("#00FF00", ColorScheme.positiveColor);
		assertEquals("en", AppConfig.language);
	}

	@Test
	public void logoutReturnsToTheLoginPageWithItsNoticeAndTheRememberedName() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		TradeInsideSettingsPageActivity page = hosts.tab(host, "inside_settings", TradeInsideSettingsPageActivity.class);
		// The remember-login item toggles on the click and must read as checked before logout.
		page.findViewById(R.id.remember_login).performClick();
		assertTrue(((CheckedTextView) page.findViewById(R.id.remember_login)).isChecked());
		page.findViewById(R.id.logout_button).performClick();
		// After logout the connection manager holds no output stream.
		assertNull(ConnectionManager.getInstance().getOutputStream());

		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
		// The login page, started with the intent the settings page produced, shows a CloseDialog
		// and fills the name field with the remembered login name.
		LoginPageActivity login = hosts.start(LoginPageActivity.class, next);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CloseDialog);
		assertEquals("demo", ((EditText) login.findViewById(R.id.login_page_login_name_edittext)).getText().toString());
	}
}
