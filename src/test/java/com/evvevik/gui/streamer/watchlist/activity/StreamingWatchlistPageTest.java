/*
 * Exercises the streaming watchlist tab. The watchlists table lists saved watchlists, and buttons
 * on the host's company header, found by numeric id, open the create and add-stock dialogs, switch
 * edit mode, return to the lists and toggle detail rows. Helpers chain these steps: create fills
 * in and confirms the name dialog, and list waits until a row carries that name. openNew then
 * opens that row and adds codes one by one, waiting after each for one more stock row. Every test
 * starts once the lists table has a row, and names are made unique with System.nanoTime.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import static com.evvevik.gui.streamer.StreamerPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.manager.InstrumentManager;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.gui.streamer.marketinformation.activity.StreamingMarketInformationPageActivity;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.util.common.ContextRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watchlist page (102) against the portfolio and feed stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingWatchlistPageTest {
	private StreamerPages pages;
	private StreamingWatchlistPageActivity page;
	private TableLayout lists;

	@Before
	public void open() throws Exception {
		pages = new StreamerPages(getClass());
		page = pages.tab(StreamingWatchlistPageActivity.class, "streaming_watchlist");
		lists = page.findViewById(R.id.watchlists_table);
		// Waiting for a first row makes sure the watchlists have loaded before any test looks for
		// its own.
		AppLogin.waitFor(() -> lists.getChildCount() > 0);
	}

	@After
	public void close() {
		pages.close();
	}

	private void toolbar(int id) {
		pages.main.findViewById(R.id.company_header).findViewById(id).performClick();
	}

	/** The row of the named watchlist, once the list shows it. */
	private View list(String name) throws InterruptedException {
		// A one-element array carries the found row out of the lambda, since the lambda cannot
		// assign to a local variable directly.
		View[] row = new View[1];
		AppLogin.waitFor(() -> {
			// The bound is getChildCount() - 1, so the table's final row is never compared.
			for (int i = 0; i < lists.getChildCount() - 1; i++) {
				if (name.equals(text(lists.getChildAt(i), R.id.watchlist_name))) {
					// The assignment stores the row, and the non-null check ends the wait in the
					// same step.
					return (row[0] = lists.getChildAt(i)) != null;
				}
			}
			return false;
		});
		return row[0];
	}

	private Dialog create(String name) {
		toolbar(101);
		// Both create and addStock press id 101 and fill in the latest dialog; create does so
		// while the lists show, and addStock while a watchlist's stocks show.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.watchlistNameInput)).setText(name);
		dialog.findViewById(R.id.createWatchlistOkButton).performClick();
		// The dialog is returned so callers can check whether it stayed open after a refused name.
		return dialog;
	}

	private void addStock(String code) {
		toolbar(101);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.stockCodeInput)).setText(code);
		dialog.findViewById(R.id.addStockOkButton).performClick();
	}

	/** A new watchlist, opened, with the stocks added one by one. */
	private TableLayout openNew(String name, String... codes) throws InterruptedException {
		create(name);
		list(name).performClick();
		TableLayout stocks = page.findViewById(R.id.stocks_table);
		// A newly opened watchlist has exactly one row in stocks_table before any stock is added,
		// so with n codes the table ends at n + 1 rows.
		AppLogin.waitFor(() -> stocks.getChildCount() == 1 && page.stockIndex != null);
		for (int i = 0; i < codes.length; i++) {
			// rows is a fresh local on each pass so the lambda can capture it; it is 2 after the
			// first code and 3 after the second.
			int rows = i + 2;
			addStock(codes[i]);
			AppLogin.waitFor(() -> stocks.getChildCount() == rows);
		}
		return stocks;
	}

	@Test
	public void aNewWatchlistTakesStocksWhoseRowsFollowTheFeed() throws Exception {
		String name = "Banks " + System.nanoTime();
		TableLayout stocks = openNew(name, "5", "939");
		View hsbc = stocks.getChildAt(0);
		// Waits for a price and for a change that does not start with 0.000, so a real move
		// against the previous close is present.
		AppLogin.waitFor(() -> !text(hsbc, R.id.last_price).isEmpty() && !text(hsbc, R.id.change).startsWith("0.000"));
		assertEquals("HSBC HOLDINGS", text(hsbc, R.id.stock_name));
		assertEquals("CCB", text(stocks.getChildAt(1), R.id.stock_name));
		// the change is worked out from the previous close the feed gives (62.50)
		float last = Float.parseFloat(text(hsbc, R.id.last_price));
		// The regex drops everything from the first parenthesis on, so a change shown as
		// 1.250(2.00%) parses as 1.25.
		float change = Float.parseFloat(text(hsbc, R.id.change).replaceAll("\\(.*", ""));
		assertEquals(last - 62.5f, change, 0.01f);
		String before = text(hsbc, R.id.high) + text(hsbc, R.id.last_price);
		// The high and the last price are joined into one string, so any update to either field
		// ends the wait.
		AppLogin.waitFor(() -> !before.equals(text(hsbc, R.id.high) + text(hsbc, R.id.last_price)));
	}

	@Test
	public void aSpinnerPickIsDroppedOnceTheCodeFieldIsTouched() throws Exception {
		TableLayout stocks = openNew("Picks " + System.nanoTime());
		// Waits for the instrument list so the spinner in the add dialog has items to pick.
		AppLogin.waitFor(() -> InstrumentManager.getInstance().getInstruments() != null);
		toolbar(101);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner spinner = dialog.findViewById(R.id.watchlistSpinner);
		long now = SystemClock.uptimeMillis();
		// The same ACTION_DOWN event is sent to the spinner and then to the code field; touching
		// the field after the pick must drop it, so OK adds nothing and the dialog stays open.
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		spinner.dispatchTouchEvent(touch);
		AppLogin.select(spinner, 1);
		dialog.findViewById(R.id.stockCodeInput).dispatchTouchEvent(touch);
		dialog.findViewById(R.id.addStockOkButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertEquals(1, stocks.getChildCount());
	}

	@Test
	public void theStockListsToolbarShowsEachButtonBesideTheOthers() throws Exception {
		openNew("Bars HK " + System.nanoTime());
		ViewGroup toolbar = pages.main.findViewById(R.id.company_header);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, toolbar.findViewById(102).getVisibility());
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			for (int j = i + 1; j < toolbar.getChildCount(); j++) {
				View one = toolbar.getChildAt(i);
				View other = toolbar.getChildAt(j);
				// A pair fails only when both buttons are visible and their bounds overlap; a
				// hidden button is never checked for overlap.
				assertTrue(one.getId() + " over " + other.getId(), one.getVisibility() != View.VISIBLE || other.getVisibility() != View.VISIBLE
						|| !Rect.intersects(new Rect(one.getLeft(), one.getTop(), one.getRight(), one.getBottom()),
								new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom())));
			}
		}
	}

	@Test
	public void namesAndStocksAlreadyThereAreRefused() throws Exception {
		String name = "Tech " + System.nanoTime();
		create(name);
		list(name);
		// The upper-cased name is refused as already existing, so the name comparison ignores
		// case.
		Dialog again = create(name.toUpperCase());
		assertTrue(again.isShowing());
		assertEquals(page.getString(R.string.watchlistNameExists), ShadowToast.getTextOfLatestToast());
		((EditText) again.findViewById(R.id.watchlistNameInput)).setText("");
		// An empty name is refused with its own toast.
		again.findViewById(R.id.createWatchlistOkButton).performClick();
		assertEquals(page.getString(R.string.watchlistNameEmpty), ShadowToast.getTextOfLatestToast());
		again.dismiss();

		list(name).performClick();
		TableLayout stocks = page.findViewById(R.id.stocks_table);
		AppLogin.waitFor(() -> stocks.getChildCount() == 1);
		addStock("700");
		AppLogin.waitFor(() -> stocks.getChildCount() == 2);
		// The second 700 is not added, and the already-in-watchlist toast is shown.
		addStock("700");
		assertEquals(page.getString(R.string.stock_already_in_watchlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editModeDeletesAStockThenTheWatchlist() throws Exception {
		String name = "Short-lived " + System.nanoTime();
		TableLayout stocks = openNew(name, "5", "700");
		// With edit mode on, the first row's delete toggle and delete remove HSBC, leaving TENCENT
		// first and two rows.
		toolbar(103);
		View row = stocks.getChildAt(0);
		row.findViewById(R.id.delete_toggle_button).performClick();
		row.findViewById(R.id.delete_button).performClick();
		AppLogin.waitFor(() -> stocks.getChildCount() == 2);
		assertEquals("TENCENT", text(stocks.getChildAt(0), R.id.stock_name));

		toolbar(102);
		View list = list(name);
		// count is taken before the delete, so the wait expects exactly one row fewer.
		int count = lists.getChildCount();
		toolbar(103);
		list.findViewById(R.id.delete_toggle_button).performClick();
		list.findViewById(R.id.delete_button).performClick();
		AppLogin.waitFor(() -> lists.getChildCount() == count - 1);
	}

	@Test
	public void editModeLeftByTheListTabIsNotKeptForTheNextList() throws Exception {
		String name = "Left " + System.nanoTime();
		TableLayout stocks = openNew(name, "5");
		toolbar(103);
		assertEquals(View.VISIBLE, stocks.getChildAt(0).findViewById(R.id.delete_toggle_button).getVisibility());
		// Going back to the lists while edit mode is on and then reopening the watchlist must show
		// the stock rows without delete toggles.
		toolbar(102);
		list(name).performClick();
		AppLogin.waitFor(() -> stocks.getChildCount() == 2);
		assertEquals(View.GONE, stocks.getChildAt(0).findViewById(R.id.delete_toggle_button).getVisibility());
	}

	@Test
	public void theDetailRowsShowAndHideAndTheChoiceIsKept() throws Exception {
		TableLayout stocks = openNew("Detail " + System.nanoTime(), "2800");
		// The start state is read rather than assumed, so the test holds whichever way the
		// preference was left.
		boolean shown = stocks.getChildAt(0).findViewById(R.id.detail_row).getVisibility() == View.VISIBLE;
		toolbar(106);
		assertEquals(shown ? View.GONE : View.VISIBLE, stocks.getChildAt(0).findViewById(R.id.detail_row).getVisibility());
		assertEquals(shown ? View.GONE : View.VISIBLE, page.findViewById(R.id.header_detail_row).getVisibility());
		// The current state is passed as the default, so a missing key would fail the check
		// against !shown.
		assertEquals(!shown, page.getSharedPreferences(PreferenceKeys.PREFS_NAME, 0)
				.getBoolean("SPECIFY_WATCHLIST_SHOW_DETAIL", shown));
	}

	@Test
	public void aStockRowOpensItsQuoteAndTheSubMenuItsMarketPage() throws Exception {
		TableLayout stocks = openNew("Go " + System.nanoTime(), "1299");
		((ViewGroup) stocks.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("01299", ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));
		assertEquals("streaming_quote", pages.main.getTabHost().getCurrentTabTag());

		RadioGroup menu = (RadioGroup) ((ViewGroup) page.findViewById(R.id.sub_menu_layout)).getChildAt(0);
		// Checking 5002 in the sub-menu's radio group stores it in the host intent's extra and
		// switches to the market information tab, whose page then opens on its sector tab.
		menu.check(5002);
		assertEquals(5002, pages.main.getIntent().getIntExtra("mkt_info_sub_menu_checked_index", -1));
		assertEquals("streaming_market_information", pages.main.getTabHost().getCurrentTabTag());
		StreamingMarketInformationPageActivity market = pages.tab(StreamingMarketInformationPageActivity.class,
				"streaming_market_information");
		assertEquals("sector", ((TabHost) market.findViewById(R.id.Tabhost01)).getCurrentTabTag());
	}
}
