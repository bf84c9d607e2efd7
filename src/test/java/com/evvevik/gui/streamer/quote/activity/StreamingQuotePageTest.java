/*
 * Exercises the streaming quote tab. A code typed into the search field, followed by the search
 * button, drives the page's title, quote fields, depth tables, ticker, transaction log and chart.
 * Buttons on the host's company header open the portfolio dialogs. Before each test a fresh
 * StreamerPages is built and CURRENT_WATCHING_STOCK_CODE is removed from ContextRegistry, so the
 * page opens on no stock; after each test the pages are closed. Most checks wait with
 * AppLogin.waitFor because feed updates arrive asynchronously, and the portfolio test reads its
 * results back through HoldingsRegistry.
 */
package com.evvevik.gui.streamer.quote.activity;

import static com.evvevik.gui.streamer.StreamerPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.ViewFlipper;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.gui.streamer.quote.dialog.ChartDialog;
import com.evvevik.gui.streamer.quote.dialog.PortfolioSelectDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quote page (101) against the feed, chart and portfolio stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingQuotePageTest {
	private StreamerPages pages;
	private StreamingQuotePageActivity quote;
	private View root;

	@Before
	public void open() throws Exception {
		pages = new StreamerPages(getClass());
		// The entry is removed before the tab is opened, because ContextRegistry is a shared
		// instance and a code left by another test would otherwise be picked up as the page
		// starts.
		ContextRegistry.getInstance().remove("CURRENT_WATCHING_STOCK_CODE");
		quote = pages.tab(StreamingQuotePageActivity.class, "streaming_quote");
		// The decor view is the root passed to StreamerPages.text for looking up quote fields by
		// id.
		root = quote.getWindow().getDecorView();
	}

	@After
	public void close() {
		pages.close();
	}

	private void search(String code) throws InterruptedException {
		quote.stockCodeEdit.setText(code);
		quote.searchButton.performClick();
		// A search counts as done only when stockInfo is set and the ask field has text, so
		// callers can read quote fields right after it.
		AppLogin.waitFor(() -> quote.stockInfo != null && !text(root, R.id.quote_ask).isEmpty());
	}

	@Test
	public void aSearchedStockStreamsItsQuoteDepthTickerAndChart() throws Exception {
		search("5");
		assertEquals("HSBC HOLDINGS", quote.titleView.getText().toString());
		// The typed code 5 comes back padded to five digits, 00005.
		assertEquals("00005", quote.stockCodeEdit.getText().toString());
		assertEquals("400", text(root, R.id.quote_lot_size));
		assertEquals("HKD", text(root, R.id.quote_currency));
		assertEquals(View.VISIBLE, quote.optionsTable.getVisibility());
		// the ticker's trades, the five best levels of each side and the day's chart follow
		AppLogin.waitFor(() -> text(root, R.id.quote_text).contains(" x ")
				&& ((TableLayout) root.findViewById(R.id.quote_bid_table)).getChildCount() == 5
				&& ((TableLayout) root.findViewById(R.id.quote_ask_table)).getChildCount() == 5
				&& quote.chartImage.getBackground() != null && quote.chartImage.getBackground().getIntrinsicWidth() > 100);
		// bid and ask are parsed as floats; the check needs bid strictly below ask and bid within
		// 3 of 62.5, so a bid of 61.0 passes and 59.4 fails.
		float bid = Float.parseFloat(text(root, R.id.quote_bid)), ask = Float.parseFloat(text(root, R.id.quote_ask));
		assertTrue(bid < ask && Math.abs(bid - 62.5f) < 3);

		// a new price replaces the last one shown, also after the page was covered and shown again
		pages.switchAwayAndBack();
		AppLogin.waitFor(() -> !text(root, R.id.quote_volume).isEmpty());
		String last = text(root, R.id.quote_volume);
		// last is captured once, so this wait ends on any later volume that differs from it.
		AppLogin.waitFor(() -> !text(root, R.id.quote_volume).equals(last));
	}

	@Test
	public void theTransactionLogKeepsTheLatestTwentyTrades() throws Exception {
		search("939");
		// Tab 1 of the page's own TabHost shows the transaction log.
		quote.quoteTabHost.getTabWidget().getChildAt(1).performClick();
		TableLayout log = root.findViewById(R.id.quote_transaction_table);
		AppLogin.waitFor(() -> log.getChildCount() == 20);
		View top = log.getChildAt(0);
		// Once the log holds 20 rows, a new top row with the count still at 20 means a newer trade
		// was put first and the oldest dropped.
		AppLogin.waitFor(() -> log.getChildAt(0) != top);
		assertEquals(20, log.getChildCount());
	}

	@Test
	public void anUnknownCodeBlanksThePageAndAMistypedOneIsRefused() throws Exception {
		search("700");
		quote.stockCodeEdit.setText("99999");
		quote.searchButton.performClick();
		// 99999 is a well-formed code that the feed does not know, so the title becomes
		// stockNotFound, the options table is hidden, the last price is blanked and the watched
		// code is cleared.
		AppLogin.waitFor(() -> quote.titleView.getText().toString().equals(quote.getString(R.string.stockNotFound)));
		assertEquals(View.GONE, quote.optionsTable.getVisibility());
		assertEquals("", text(root, R.id.quote_last));
		assertNull(ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));

		// 12a contains a letter, and the search is refused with the secondToastText toast.
		quote.stockCodeEdit.setText("12a");
		quote.searchButton.performClick();
		AppLogin.waitFor(() -> quote.getString(R.string.secondToastText).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDerivativeShowsItsUnderlyingStockToo() throws Exception {
		// 16888 is a warrant on 5, so the underlying row shows HSBC HOLDINGS priced near 62.5,
		// while the warrant's own last price is below 1.
		search("16888");
		assertEquals("HSBC CALL WARRANT", quote.titleView.getText().toString());
		AppLogin.waitFor(() -> !text(root, R.id.quote_underlying_last).isEmpty());
		assertEquals(View.VISIBLE, root.findViewById(R.id.quote_underlying_row).getVisibility());
		assertEquals("HSBC HOLDINGS", text(root, R.id.quote_underlying_name));
		assertTrue(Math.abs(Float.parseFloat(text(root, R.id.quote_underlying_last)) - 62.5f) < 3);
		assertTrue(Float.parseFloat(text(root, R.id.quote_last)) < 1);

		// a plain stock searched next has no underlying row
		search("5");
		// The row is hidden again, so its visibility must be reset on every search, not only set
		// for derivatives.
		assertEquals(View.GONE, root.findViewById(R.id.quote_underlying_row).getVisibility());
	}

	@Test
	public void theChartViewerFlipsToTheNextChartOnASwipe() throws Exception {
		search("700");
		quote.chartImage.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChartDialog && dialog.isShowing());
		ImageView first = dialog.findViewById(R.id.chartImageOne), second = dialog.findViewById(R.id.chartImageTwo);
		AppLogin.waitFor(() -> first.getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		// A down at (10,10) and an up at (10,300) 100 ms later make a vertical drag of 290 pixels,
		// which the dialog takes as a swipe to the next chart.
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		assertSame(second, ((ViewFlipper) dialog.findViewById(R.id.chartFlipper)).getCurrentView());
		// The second chart's image may arrive after the flip, so it is waited for.
		AppLogin.waitFor(() -> second.getDrawable() != null);
		dialog.dismiss();
	}

	@Test
	public void aStockGoesIntoANewPortfolioThenIntoAChosenOneOnce() throws Exception {
		// System.nanoTime keeps the portfolio name from clashing with one already saved.
		String name = "Quote picks " + System.nanoTime();
		search("939");
		// The add button is looked up by id 101 inside the host's company header, not among the
		// quote page's own views.
		View add = pages.main.findViewById(R.id.company_header).findViewById(101);
		add.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choiceAddButton).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.portfolioNameInput)).setText(name);
		create.findViewById(R.id.addConfirmButton).performClick();
		// Both the dialog closing and the named holding appearing are awaited, since the save
		// completes asynchronously.
		AppLogin.waitFor(() -> !create.isShowing() && holding(name) != null);
		assertEquals(quote.getString(R.string.portfolioSaved), ShadowToast.getTextOfLatestToast());
		assertEquals("[939]", holding(name).getPositions().values().toString());

		search("1299");
		choose(name);
		AppLogin.waitFor(() -> quote.getString(R.string.portfolioSaved).equals(ShadowToast.getTextOfLatestToast()));
		// HoldingsRegistry is refreshed before it is read, and the size is then waited on until
		// the second code appears.
		HoldingsRegistry.getInstance().refresh();
		AppLogin.waitFor(() -> holding(name).getPositions().size() == 2);
		assertEquals("[939, 1299]", holding(name).getPositions().values().toString());
		// Choosing the same portfolio again while 1299 is shown is refused with
		// stockAlreadyInPortfolio rather than adding a third position.
		choose(name);
		AppLogin.waitFor(() -> quote.getString(R.string.stockAlreadyInPortfolio).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Adds the stock shown to the named portfolio through the choice and picker dialogs. */
	private void choose(String name) throws InterruptedException {
		// The toast is reset so that the caller's wait can only match a toast raised by this pick.
		ShadowToast.reset();
		pages.main.findViewById(R.id.company_header).findViewById(101).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choiceSelectButton).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof PortfolioSelectDialog);
		Spinner spinner = picker.findViewById(R.id.portfolioSpinner);
		// The looper is idled so the spinner's portfolio names are filled in before they are
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		// Every position whose item equals name is selected; with duplicates the last one wins,
		// and with none the spinner keeps its default.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(spinner.getItemAtPosition(i))) {
				AppLogin.select(spinner, i);
			}
		}
		picker.findViewById(R.id.selectOkButton).performClick();
	}

	private static HoldingSet holding(String name) {
		ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
		// A null from getHoldings is treated as an empty list, so holding then returns null.
		for (HoldingSet h : holdings == null ? new ArrayList<HoldingSet>() : holdings) {
			if (name.equals(h.getName())) {
				return h;
			}
		}
		return null;
	}

	@Test
	public void theDisclaimerOpensOnceUntilClosed() throws Exception {
		View disclaimer = root.findViewById(R.id.quote_disclaimer);
		disclaimer.performClick();
		// Two quick clicks must still show a single DisclaimerDialog, counted among all dialogs
		// shown.
		disclaimer.performClick();
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DisclaimerDialog).count());
		shown.dismiss();
		// Idling after the dismiss lets the page see the close before the next click, which must
		// then open a new dialog.
		shadowOf(Looper.getMainLooper()).idle();
		disclaimer.performClick();
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();
	}
}
