/*
 * Tests the watchlist page; setup waits until its progress dialog closes before any test runs. The
 * tests create named watchlists from toolbar button 101, open one, and add stocks by typing a code
 * or choosing one from a spinner. They then read quotes from the list rows, which are found by the
 * start of their name label. Each wait polls the list until the expected rows appear. One test
 * follows a stock row to the quote page through the shared SnapshotPages host, and the other
 * checks the rules for naming a watchlist.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.market.manager.WatchlistRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The watchlist page (203): the user's watchlists from the portfolio stand-in, a new one named,
 * stocks added to it, typed or chosen, and their snapshot quotes in the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotWatchlistPageTest {
	private SnapshotPages pages;
	private SnapshotWatchlistPageActivity page;

	@Before
	public void openPage() throws Exception {
		pages = new SnapshotPages(getClass());
		page = pages.open("streaming_watchlist", SnapshotWatchlistPageActivity.class);
		// No test starts while the first load is still filling the list.
		AppLogin.waitFor(() -> !page.progressDialog.isShowing());
	}

	@After
	public void closePages() {
		pages.close();
	}

	/**
	 * Returns the first laid-out child whose name label begins with name, or null. The prefix
	 * match lets callers pass just the code, such as "00005".
	 */
	private View row(String name) {
		for (int i = 0; i < page.listView.getChildCount(); i++) {
			View row = page.listView.getChildAt(i);
			if (((TextView) row.findViewById(R.id.watchlist_row_name)).getText().toString().startsWith(name)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Types the name into the newest dialog and confirms, returning that dialog so callers can
	 * check whether it stayed open after a refusal.
	 */
	private Dialog nameWatchlist(String name) {
		pages.toolbarButton(101).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_symbol_input)).setText(name);
		dialog.findViewById(R.id.add_symbol_confirm_button).performClick();
		return dialog;
	}

	@Test
	public void aNewWatchlistGetsStocksTypedAndChosenWithTheirQuotes() throws Exception {
		String name = "Tech " + System.nanoTime();
		nameWatchlist(name);
		AppLogin.waitFor(() -> row(name) != null);
		row(name).performClick();
		// A new watchlist opens empty, so zero children once the progress dialog closes shows it
		// is ready.
		AppLogin.waitFor(() -> !page.progressDialog.isShowing() && page.listView.getChildCount() == 0);
		// edit mode and back lay the toolbar out again with the same buttons
		ViewGroup toolbar = (ViewGroup) pages.toolbarButton(101).getParent();
		// Counting the toolbar's children before and after two presses of 103 checks that entering
		// and leaving edit mode neither adds nor drops views.
		int views = toolbar.getChildCount();
		pages.toolbarButton(103).performClick();
		pages.toolbarButton(103).performClick();
		assertEquals(views, toolbar.getChildCount());

		pages.toolbarButton(101).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.picker_input)).setText("700");
		picker.findViewById(R.id.picker_confirm_button).performClick();
		AppLogin.waitFor(() -> row("00700 TENCENT") != null);

		// the spinner lists the stocks of the reference list, without the index future
		pages.toolbarButton(101).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) chooser.findViewById(R.id.picker_spinner);
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The spinner holds one entry fewer than the registry's watchlist; six entries there, for
		// example, give five items. Its first item must be the code "5".
		assertEquals(WatchlistRegistry.getInstance().getWatchlist().getEntries().size() - 1, spinner.getAdapter().getCount());
		assertEquals("5", spinner.getAdapter().getItem(0));
		AppLogin.select(spinner, 0);
		chooser.findViewById(R.id.picker_confirm_button).performClick();
		// Both rows must be present, so adding the chosen stock keeps the typed one.
		AppLogin.waitFor(() -> row("00005 HSBC HOLDINGS") != null && row("00700 TENCENT") != null);

		View hsbc = row("00005");
		// Within 4% of 62.5, so from 60.0 to 65.0 (62.5 × 0.04 = 2.5).
		assertEquals(62.5F, Float.parseFloat(((TextView) hsbc.findViewById(R.id.watchlist_row_last)).getText().toString()), 62.5F * 0.04F);
		assertTrue(((TextView) hsbc.findViewById(R.id.watchlist_row_pct)).getText().toString().endsWith("%"));
		assertTrue(((TextView) page.findViewById(R.id.watchlist_update_time)).getText().toString()
				.startsWith(page.getString(R.string.watchlist_last_update)));

		// a stock the watchlist holds already is refused
		pages.toolbarButton(101).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.picker_input)).setText("5");
		again.findViewById(R.id.picker_confirm_button).performClick();
		pages.waitForToast(R.string.snapshot_watchlist_duplicate);

		// a stock row opens the quote page on the stock
		row("00700").performClick();
		// The row click switches the host to the quote tab; the quote page opened next must show
		// that row's stock.
		assertEquals("streaming_quote", pages.host.getTabHost().getCurrentTabTag());
		SnapshotQuotePageActivity quote = pages.open("streaming_quote", SnapshotQuotePageActivity.class);
		AppLogin.waitFor(() -> ((TextView) quote.findViewById(R.id.quote_name)).getText().toString().equals("00700 TENCENT"));
	}

	@Test
	public void aWatchlistNeedsANameNoOtherHas() throws Exception {
		// An empty name is refused and the dialog stays open for another try.
		Dialog dialog = nameWatchlist("");
		pages.waitForToast(R.string.empty_symbol);
		assertTrue(dialog.isShowing());

		String name = "Dup " + System.nanoTime();
		nameWatchlist(name);
		AppLogin.waitFor(() -> row(name) != null);
		// The upper-cased form of an existing name must also be refused, so names are compared
		// without regard to case.
		dialog = nameWatchlist(name.toUpperCase());
		pages.waitForToast(R.string.symbol_already_added);
		assertTrue(dialog.isShowing());
	}
}
