/*
 * Tests the snapshot tab host through SnapshotPages, which opens the host before each test and
 * closes its pages after it. It checks the index header against the feed's previous closes within
 * 4 percent and the colour of the change, tab switching by tab bar button ids, and the forced
 * password change with its mismatch, refusal and success toasts. It also checks that a page's
 * toolbar holds each of buttons 107, 108 and 102 once, that 107 opens the info dialog, and that
 * the back key raises a logout dialog.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The snapshot tab host (201): the HSI and HSCEI header from the quote stand-in, the tab bar, the
 * forced change of the login password over the trade middleware, and what every page's toolbar and
 * back key show.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTabActivityTest {
	/**
	 * The pages helper owns the host; one test closes and reopens it for another user.
	 */
	private SnapshotPages pages;
	private SnapshotTabActivity host;

	@Before
	public void openHost() throws Exception {
		pages = new SnapshotPages(getClass());
		host = pages.host;
	}

	@After
	public void closePages() {
		pages.close();
	}

	@Test
	public void theHeaderShowsTheIndicesColouredByTheirChange() throws Exception {
		// The header is filled asynchronously from the feed, so the test waits until both index
		// prices have text.
		AppLogin.waitFor(() -> host.lastPriceView.getText().length() > 0 && host.hsceiPriceView.getText().length() > 0);
		// The delta of 4 percent of the expected value allows for the feed's price swing around
		// the previous close: for 17250.4 the value may lie about 690 either way.
		assertEquals(17250.4F, Float.parseFloat(host.lastPriceView.getText().toString().replace(",", "")), 17250.4F * 0.04F);
		assertEquals(6101.25F, Float.parseFloat(host.hsceiPriceView.getText().toString().replace(",", "")), 6101.25F * 0.04F);
		String change = host.changeView.getText().toString();
		// The change text reads amount(percent%); the amount before '(' picks the colour, so
		// "12.5(0.07%)" gives 12.5 and the positive colour, and 0 gives the neutral one.
		float amount = Float.parseFloat(change.substring(0, change.indexOf('(')).replace(",", ""));
		assertTrue(change.endsWith("%)") && host.hsceiChangeView.getText().toString().endsWith("%"));
		assertEquals(Color.parseColor(amount > 0 ? ColorScheme.positiveColor : amount < 0 ? ColorScheme.negativeColor
				: ColorScheme.neutralColor), host.changeView.getCurrentTextColor());
		assertTrue(host.volumeView.getText().length() > 0);
	}

	@Test
	public void aTabButtonShowsItsPage() {
		TabHost tabs = host.getTabHost();
		// Tab bar buttons are found by view id; each click makes the TabHost show the tab with the
		// checked tag.
		host.getTabBar().findViewById(1003).performClick();
		assertEquals("streaming_watchlist", tabs.getCurrentTabTag());
		host.getTabBar().findViewById(1010).performClick();
		assertEquals("more", tabs.getCurrentTabTag());
	}

	/**
	 * Fills the latest InputDialog with old, new and confirmation passwords and submits it; the
	 * dialog is returned so a caller can wait for it to be replaced.
	 */
	private Dialog submit(String old, String changed, String confirm) {
		Dialog input = ShadowDialog.getLatestDialog();
		assertTrue(input instanceof InputDialog);
		((EditText) input.findViewById(R.id.inputNameField)).setText(old);
		((EditText) input.findViewById(R.id.inputPasswordField)).setText(changed);
		((EditText) input.findViewById(R.id.inputCodeField)).setText(confirm);
		input.findViewById(R.id.inputSubmitButton).performClick();
		return input;
	}

	@Test
	public void theFirstLoginAsksForANewPasswordUntilItIsChanged() throws Exception {
		// a new user, whose password must change, in place of the host opened for snap
		pages.close();
		// This user must change the password, so opening the host first shows a ConfirmDialog that
		// leads to the input dialog.
		pages.open(AppLogin.as("newsnap", "newsnap1"), SnapshotTabActivity.class, null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ConfirmDialog);
		ask.findViewById(R.id.confirmButton).performClick();

		// New and confirmation passwords differ, which yields the input_mismatch toast.
		submit("newsnap1", "newsnap2", "newsnap3");
		pages.waitForToast(R.string.input_mismatch);
		// A wrong old password: the test waits for a toast starting with update_failed and for a
		// dialog other than the refused one to appear.
		Dialog refused = submit("wrong", "newsnap2", "newsnap2");
		String failed = host.getString(R.string.update_failed);
		AppLogin.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed)
				&& ShadowDialog.getLatestDialog() != refused);
		// Matching fields with the right old password end with the update_success toast.
		submit("newsnap1", "newsnap2", "newsnap2");
		pages.waitForToast(R.string.update_success);
	}

	@Test
	public void theToolbarInfoAndTheBackKeyOpenTheirDialogs() {
		SnapshotQuotePageActivity page = pages.open("streaming_quote", SnapshotQuotePageActivity.class);
		// laid out twice (templates 2 and 4), the toolbar holds one of each button, Back beside Info
		assertEquals(1, pages.toolbarCount(107));
		assertEquals(1, pages.toolbarCount(108));
		assertEquals(1, pages.toolbarCount(102));
		int infoLeft = pages.toolbarButton(108).getLeft();
		// Button 102 ends at or left of button 108's left edge, and 108 starts past the toolbar's
		// left edge.
		assertTrue(infoLeft > 0 && pages.toolbarButton(102).getRight() <= infoLeft);
		pages.toolbarButton(107).performClick();
		assertSame(ToolbarButtonBuilder.getInfoDialog(), ShadowDialog.getLatestDialog());
		assertTrue(ToolbarButtonBuilder.getInfoDialog().isShowing());
		ToolbarButtonBuilder.getInfoDialog().dismiss();

		// The back key on a page opens a LogoutDialog, which is dismissed so it does not leak into
		// the next test.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}
}
