/*
 * Exercises the More tab of the main tab host as the demo user: which menu rows the page lists and
 * which tab a row click selects, and the info button in the host's company header, whose message
 * dialog offers only OK. Each test logs in through Hosts and switches to the More tab before
 * acting.
 */
package com.evvevik.mtrader.gui.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.MessageDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The More menu (page 109): the pages the user may open, and the toolbar's info button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.RealTabActivity.class)
public class MorePageActivityTest {
	private final Hosts hosts = new Hosts();

	@After
	public void leave() {
		hosts.leave();
	}

	@Test
	public void menuListsThePermittedPagesAndOpensThem() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		MorePageActivity page = hosts.tab(host, "more", MorePageActivity.class);
		ListView menu = page.findViewById(R.id.lv_menu);
		List<String> rows = new ArrayList<String>();
		// Rows are read from the child views the ListView laid out, so only rendered rows count;
		// each row's text is in its more_page_menu_row_item view.
		for (int i = 0; i < menu.getChildCount(); i++) {
			rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.more_page_menu_row_item)).getText().toString());
		}
		// no company profile nor FX for this user
		assertEquals(Arrays.asList(page.getString(R.string.ms_news), page.getString(R.string.ms_analysis),
				page.getString(R.string.ms_setting), page.getString(R.string.ms_aboutEvvevik)), rows);

		// Position 2 is the settings row in the list asserted above; the click switches the host's
		// tab instead of starting an activity, so the tab tag is what is checked.
		shadowOf(menu).performItemClick(2);
		assertEquals("inside_settings", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void infoButtonOfTheToolbarShowsTheInfo() throws Exception {
		MainTabActivity host = hosts.logIn(MainTabActivity.class, "demo", "demo123");
		hosts.tab(host, "more", MorePageActivity.class);
		// The header belongs to the host, not the page; the button with view id 108 is looked up
		// inside it.
		View info = host.findViewById(R.id.company_header).findViewById(108);
		info.performClick();
		MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// With the cancel button gone, OK is the dialog's only way out, and clicking it closes the
		// dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.messageCancelButton).getVisibility());
		dialog.findViewById(R.id.messageOkButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
