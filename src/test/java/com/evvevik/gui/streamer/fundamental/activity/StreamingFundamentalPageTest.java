/*
 * Tests the fundamental tab of the streaming main tab, opened through StreamerPages with shadows
 * that keep real TabHost behaviour for tabs holding views. Searches and report buttons are checked
 * by the address loaded in the newest WebView of the web container. The price bar is checked by
 * comparing price with spread. The second test adds stocks to a portfolio through header button
 * 101 on the main page and reads the result from the HoldingsRegistry singleton.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import static com.evvevik.gui.streamer.StreamerPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.gui.streamer.fundamental.dialogs.StreamerOptionsDialog;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fundamental page (105): report pages by stock, a live price bar and adding to a portfolio. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingFundamentalPageTest {
	private StreamerPages pages;
	private StreamingFundamentalPageActivity page;

	@Before
	public void open() throws Exception {
		pages = new StreamerPages(getClass());
		// Opened as the main tab's streaming_fundamental tab, so the page gets the intent its tab
		// spec carries.
		page = pages.tab(StreamingFundamentalPageActivity.class, "streaming_fundamental");
	}

	@After
	public void close() {
		pages.close();
	}

	private void search(String code) {
		((EditText) page.findViewById(R.id.fundamental_stock_code_input)).setText(code);
		page.findViewById(R.id.fundamental_search_button).performClick();
	}

	// Reads the container's last child, so the newest WebView is used if there is more than one.
	private String url() {
		ViewGroup web = page.findViewById(R.id.fundamental_web_container);
		return shadowOf((WebView) web.getChildAt(web.getChildCount() - 1)).getLastLoadedUrl();
	}

	@Test
	public void aReportOfTheStockSearchedWithItsPriceAgainstThePreviousClose() throws Exception {
		// Before any search the address already names stock 00001, and the container holds exactly
		// one WebView.
		assertTrue(url(), url().contains("/Fundamental/MarketData?stock_id=00001&b=236&u=qsmarket&tgt="));
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.fundamental_web_container)).getChildCount());
		search("5");
		assertTrue(url(), url().contains("/Fundamental/MarketData?stock_id=5&b=236"));
		View bar = page.findViewById(R.id.fundamental_stock_code_bar);
		AppLogin.waitFor(() -> !text(bar, R.id.fundamental_price).isEmpty());
		float price = Float.parseFloat(text(bar, R.id.fundamental_price));
		// The spread must equal price minus 62.5 within 0.01; a price of 63.1, for example, needs
		// a spread near 0.6.
		assertEquals(price - 62.5f, Float.parseFloat(text(bar, R.id.fundamental_spread)), 0.01f);

		((RadioButton) page.findViewById(6004)).performClick();
		assertTrue(url(), url().contains("/Fundamental/BalSheet?stock_id=5&"));
		// code 0 names no stock; the page still takes the feed's answer and leaves (close)
		search("0");
		// The sleep and the idle let the answer arrive and run its main-thread work before close,
		// so its effects happen inside this test.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStockGoesIntoANewDefaultPortfolioThenStraightIntoItOnce() throws Exception {
		// The nanoTime suffix keeps the name apart from portfolios left by earlier tests, since
		// holding returns the first match.
		String name = "Reports " + System.nanoTime();
		search("2800");
		// as after the login, no page has loaded the watchlists yet
		HoldingsRegistry.getInstance().setHoldingSets(null);
		// The same header button is clicked three times. First it opens the options dialog, then
		// it adds straight to the default portfolio, and last it is refused.
		View add = pages.main.findViewById(R.id.company_header).findViewById(101);
		add.performClick();
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StreamerOptionsDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.optionsAddButton).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.portfolioNameEdit)).setText(name);
		((RadioButton) create.findViewById(R.id.defaultPortfolioRadio)).setChecked(true);
		create.findViewById(R.id.addPortfolioConfirmButton).performClick();
		AppLogin.waitFor(() -> page.getString(R.string.updateSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[2800]", holding(name).getPositions().values().toString());

		// the default portfolio now takes the stock without a dialog, once
		search("5");
		// Clearing the dialog record lets the null check below show that this click opened no
		// dialog.
		ShadowDialog.reset();
		add.performClick();
		AppLogin.waitFor(() -> page.getString(R.string.portfolio_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowDialog.getLatestDialog());
		// Positions are read from the registry, so it is refreshed before waiting for the count to
		// reach two.
		HoldingsRegistry.getInstance().refresh();
		AppLogin.waitFor(() -> holding(name).getPositions().size() == 2);
		// Positions keep the order they were added: 2800 first, then 5.
		assertEquals("[2800, 5]", holding(name).getPositions().values().toString());
		add.performClick();
		AppLogin.waitFor(() -> page.getString(R.string.stock_already_in_portfolio).equals(ShadowToast.getTextOfLatestToast()));
	}

	// Returns null when no portfolio has the name; calling equals on name lets a portfolio with a
	// null name be skipped.
	private static HoldingSet holding(String name) {
		for (HoldingSet h : HoldingsRegistry.getInstance().getHoldings()) {
			if (name.equals(h.getName())) {
				return h;
			}
		}
		return null;
	}
}
