/*
 * Exercises the quote page from end to end. A code typed into the input plus the go button start a
 * lookup, and the tests wait until the detail table is visible and the current quote matches the
 * code before reading any labels. Other tests cover the notices shown with no stock, the chart
 * dialog's swipe between its two images, and adding the looked-up stock to portfolios through
 * toolbar button 101 and the HoldingsRegistry singleton. Each test gets a fresh page in openPage,
 * and closePages closes the pages after it.
 */
package com.evvevik.gui.snapshot.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.quote.dialog.ImageFlipDialog;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quote page (202): a typed code's snapshot quote, its charts, and the stock added to a
 * portfolio, against the quote and portfolio stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotQuotePageTest {
	private SnapshotPages pages;
	private SnapshotQuotePageActivity page;

	@Before
	public void openPage() throws Exception {
		pages = new SnapshotPages(getClass());
		page = pages.open("streaming_quote", SnapshotQuotePageActivity.class);
	}

	@After
	public void closePages() {
		pages.close();
	}

	/**
	 * Checking the code as well as visibility keeps a table that still shows the previous stock
	 * from satisfying the wait when lookups run back to back.
	 */
	private void lookUp(String code) throws InterruptedException {
		page.stockInput.setText(code);
		page.goButton.performClick();
		AppLogin.waitFor(() -> page.detailTable.getVisibility() == View.VISIBLE && page.stockCode.equals(page.currentQuote.getCode()));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aTypedCodeShowsTheDetailTableQuotaAndChart() throws Exception {
		lookUp("5");
		assertEquals("00005 HSBC HOLDINGS", page.warrantLabel.getText().toString());
		assertEquals("HKD", text(R.id.quote_currency));
		assertEquals("400", text(R.id.quote_lot));
		// The last price may drift within 4% of 62.5, so any value from 60.0 to 65.0 passes (62.5
		// × 0.04 = 2.5).
		assertEquals(62.5F, Float.parseFloat(text(R.id.quote_last)), 62.5F * 0.04F);
		assertEquals(page.getString(R.string.status_available), page.statusText.getText().toString());
		// The logo background arrives after the quote, so it is waited for separately rather than
		// asserted at once.
		AppLogin.waitFor(() -> page.stockLogoView.getBackground() != null);

		// each real-time snapshot takes one of the user's quota
		int quota = Integer.parseInt(page.remarkText.getText().toString());
		lookUp("700");
		assertEquals("00700 TENCENT", page.warrantLabel.getText().toString());
		assertEquals(quota - 1, Integer.parseInt(page.remarkText.getText().toString()));

		// an unknown code shows no data, not the stock before it
		page.stockInput.setText("8888");
		page.goButton.performClick();
		AppLogin.waitFor(() -> page.detailTable.getVisibility() == View.GONE);
		assertEquals(page.getString(R.string.no_data), page.warrantLabel.getText().toString());
		// progressDialog is a static field of the activity class, and a lookup with no data must
		// still leave it dismissed.
		assertFalse(SnapshotQuotePageActivity.progressDialog.isShowing());
	}

	@Test
	public void withoutAStockThereIsNoQuoteAndNoChart() throws Exception {
		// With no stock looked up, tapping the logo gives one notice and an empty code with go
		// gives another; the test only waits for each toast to appear.
		page.stockLogoView.performClick();
		pages.waitForToast(R.string.second_notice);
		page.stockInput.setText("");
		page.goButton.performClick();
		pages.waitForToast(R.string.first_notice);
	}

	@Test
	public void theChartDialogFlipsToTheNextChartOnASwipe() throws Exception {
		lookUp("5");
		page.stockLogoView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImageFlipDialog);
		ImageView first = (ImageView) dialog.findViewById(R.id.first_image);
		ImageView second = (ImageView) dialog.findViewById(R.id.second_image);
		AppLogin.waitFor(() -> first.getDrawable() != null);
		assertNull(second.getDrawable());

		// A press at y=10 and release at y=200 on the first image make a 190-pixel vertical swipe.
		// It must move the flipper to child 1 and load the second image.
		long now = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
		AppLogin.waitFor(() -> second.getDrawable() != null);
		assertEquals(1, ((ViewFlipper) dialog.findViewById(R.id.image_flipper)).getDisplayedChild());
		dialog.dismiss();
	}

	@Test
	public void theStockGoesIntoANewPortfolioThenIntoAnotherOnce() throws Exception {
		lookUp("939");
		// The nanoTime suffix keeps the name apart from portfolios left by earlier tests, since
		// find returns the first portfolio with that name.
		String name = "Banks " + System.nanoTime();
		pages.toolbarButton(101).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.options_add_button).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.portfolio_name_input)).setText(name);
		add.findViewById(R.id.add_portfolio_add_button).performClick();
		pages.waitForToast(R.string.add_success);
		HoldingSet created = find(name);
		// The first position must equal the looked-up code as the Integer 939.
		assertEquals(Integer.valueOf(939), created.getPositions().get(0));

		// picked for another stock, the portfolio takes it once
		lookUp("5");
		// pick selects the portfolio by its index in the registry list, so the spinner must list
		// portfolios in the same order as the registry.
		pick(created);
		pages.waitForToast(R.string.add_success);
		// the stock the portfolio holds already is refused
		pick(created);
		pages.waitForToast(R.string.position_already_held);
	}

	/**
	 * Opens the options dialog from toolbar button 101, then the picker, selects the portfolio and
	 * confirms. Each step reads the newest dialog, so the clicks must stay in this order.
	 */
	private void pick(HoldingSet portfolio) throws InterruptedException {
		pages.toolbarButton(101).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.options_pick_button).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) picker.findViewById(R.id.portfolio_spinner);
		AppLogin.select(spinner, HoldingsRegistry.getInstance().getHoldings().indexOf(portfolio));
		((Button) picker.findViewById(R.id.picker_confirm_button)).performClick();
	}

	/**
	 * Throws instead of returning null, so a missing portfolio fails with its name rather than a
	 * NullPointerException later.
	 */
	private static HoldingSet find(String name) {
		for (HoldingSet set : HoldingsRegistry.getInstance().getHoldings()) {
			if (set.getName().equals(name)) {
				return set;
			}
		}
		throw new AssertionError("no portfolio " + name);
	}
}
