/*
 * Checks the fundamental page, opened fresh before each test as a child of the snapshot host
 * through SnapshotPages and closed after it. search clears the last-price view before searching
 * and waits for it to fill again, so a price left by an earlier stock cannot end the wait; url
 * reads the address last loaded into the web container's first child. One test covers the price
 * header, the web page addresses, unknown and zero codes and the disclaimer; the other follows the
 * toolbar's portfolio dialogs and the toast each step ends with.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.fundamental.dialog.PortfolioChoiceDialog;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fundamental page (205): a typed code's price header from the quote stand-in and its web
 * pages, the disclaimer, and the stock added to a new, a chosen or the default portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotFundamentalPageTest {
	private SnapshotPages pages;
	private SnapshotFundamentalPageActivity page;

	@Before
	public void openPage() throws Exception {
		// Passing the class lets SnapshotPages log in only once for all tests of this class.
		pages = new SnapshotPages(getClass());
		page = pages.open("streaming_fundamental", SnapshotFundamentalPageActivity.class);
	}

	@After
	public void closePages() {
		pages.close();
	}

	private void search(String code) throws InterruptedException {
		TextView last = (TextView) page.findViewById(R.id.lastPrice);
		last.setText("");
		((EditText) page.findViewById(R.id.stockCodeInput)).setText(code);
		page.findViewById(R.id.searchButton).performClick();
		AppLogin.waitFor(() -> last.getText().length() > 0);
	}

	private String url() {
		return shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.webContainer)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void aTypedCodeShowsItsPriceAndTheChosenWebPage() throws Exception {
		search("5");
		// The price is allowed 4% either side: 62.5 ± 2.5.
		assertEquals(62.5F, Float.parseFloat(((TextView) page.findViewById(R.id.lastPrice)).getText().toString()), 62.5F * 0.04F);
		assertTrue(((TextView) page.findViewById(R.id.priceChangePercent)).getText().toString().endsWith("%)"));
		// The address is checked in two pieces, so the tgt value between them is not compared.
		assertTrue(url(), url().contains("/Fundamental/MarketData?stock_id=00005&b=236&u=qssnap&tgt="));
		assertTrue(url(), url().endsWith("&a=2&realtime=0&platform=Android&rate=10"));

		// an unknown code shows no price, not the one of the stock before it
		((EditText) page.findViewById(R.id.stockCodeInput)).setText("8888");
		page.findViewById(R.id.searchButton).performClick();
		// Waits for the header to empty, because an unknown code has to clear the price.
		AppLogin.waitFor(() -> ((TextView) page.findViewById(R.id.lastPrice)).getText().length() == 0);
		// code 0 is no stock: the search is dropped
		((EditText) page.findViewById(R.id.stockCodeInput)).setText("0");
		page.findViewById(R.id.searchButton).performClick();
		// A dropped search opens no dialog, so the latest dialog is not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Searching again puts a stock back on the page for the radio and disclaimer checks.
		search("5");

		((RadioButton) page.findViewById(6004)).performClick();
		// Choosing that radio button loads the balance sheet address for the same stock.
		assertTrue(url(), url().contains("/Fundamental/BalSheet?stock_id=00005&"));

		page.findViewById(R.id.helpIcon).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}

	private Dialog watch() throws InterruptedException {
		// With a stock on the page, toolbar button 101 opens a PortfolioChoiceDialog; the wait is
		// needed because it does not appear at once.
		pages.toolbarButton(101).performClick();
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PortfolioChoiceDialog);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theStockGoesIntoANewPortfolioThenAChosenOneBecomesTheDefault() throws Exception {
		search("5");
		watch().findViewById(R.id.CREATE_BUTTON).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		// The nanosecond suffix keeps the name unique among portfolios left in the registry by
		// earlier runs.
		String name = "Fund " + System.nanoTime();
		((EditText) create.findViewById(R.id.NAME_INPUT)).setText(name);
		((RadioButton) create.findViewById(R.id.NON_DEFAULT_RADIO)).setChecked(true);
		create.findViewById(R.id.CONFIRM_BUTTON).performClick();
		// waitForToast also resets the recorded toasts, so the next wait cannot be satisfied by
		// this one.
		pages.waitForToast(R.string.SAVE_SUCCESS);

		// not the default: asked again; choosing it keeps it (it holds the stock already)
		watch().findViewById(R.id.SELECT_BUTTON).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) select.findViewById(R.id.PORTFOLIO_SPINNER);
		HoldingSet created = null;
		// Keeps the last set with that name; if none matched, created stays null and indexOf gives
		// -1.
		for (HoldingSet set : HoldingsRegistry.getInstance().getHoldings()) {
			created = set.getName().equals(name) ? set : created;
		}
		AppLogin.select(spinner, HoldingsRegistry.getInstance().getHoldings().indexOf(created));
		select.findViewById(R.id.CONFIRM_SELECT_BUTTON).performClick();
		// The chosen portfolio already holds the stock, so choosing it only shows the duplicate
		// error.
		pages.waitForToast(R.string.DUPLICATE_PORTFOLIO_ERROR);

		// now the default: another stock goes straight into it
		search("700");
		pages.toolbarButton(101).performClick();
		// Once a default portfolio is set, the button adds the stock without asking and shows the
		// update toast.
		pages.waitForToast(R.string.updateMessage);
	}
}
