/*
 * Drives the snapshot user's account page under Robolectric. The configured shadows give it real
 * tab hosts, and each test opens the page afresh through AccountPages and closes it after. Orders
 * are placed straight at the middleware with AccountPages.placeOrder. The page is then refreshed,
 * or a tab is tapped, and the rows it renders are matched as plain text. Actions taken on the page
 * (cancel, modify) are checked by finding the changed row again once the server has answered.
 * Values that move with the clock, such as the last price and the holding's value, are matched by
 * pattern and checked by arithmetic rather than compared with fixed figures.
 */
package com.evvevik.cwsi.accountpage.activity;

import static com.evvevik.cwsi.accountpage.AccountPages.assertShows;
import static com.evvevik.cwsi.accountpage.AccountPages.dialog;
import static com.evvevik.cwsi.accountpage.AccountPages.dialogWith;
import static com.evvevik.cwsi.accountpage.AccountPages.row;
import static com.evvevik.cwsi.accountpage.AccountPages.rows;
import static com.evvevik.cwsi.accountpage.AccountPages.texts;
import static com.evvevik.cwsi.accountpage.AccountPages.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.evvevik.ActivityTab;
import com.evvevik.AppLogin;
import com.evvevik.RealTabHost;
import com.evvevik.cwsi.accountpage.AccountPages;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.activity.SnapshotTradePage;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.util.common.ContextRegistry;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The snapshot user's account page (303, the "Account" tab of SnapshotTabActivity): its own order
 * lists, modify panel, portfolio and trade history, with names and prices from the quote service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, ActivityTab.class })
public class SnapshotAccountPageTest {
	// Built fresh in open for each test; it holds the host and page activities, and close pauses
	// and stops both.
	private AccountPages pages;

	@Before
	public void open() throws Exception {
		// Logs in as the snapshot user and waits until today's orders have loaded, so each test
		// starts on that list.
		pages = new AccountPages("snap", "snap123");
	}

	@After
	public void close() {
		pages.close();
	}

	@Test
	public void todaysOrdersListAndCancel() throws Exception {
		View orders = pages.current();
		// Two orders at different prices, so each row can be told apart by its price with three
		// decimals.
		AccountPages.placeOrder(true, 939, "5.01", "1000");
		AccountPages.placeOrder(false, 939, "5.03", "2000");
		AccountPages.refresh(orders, R.id.refreshButton);
		// A row's text is its views' texts, each followed by a space, hence the trailing space in
		// the pattern. The part between the name and the price is left open with .*.
		String order = texts(row(orders, "5.030"));
		assertTrue(order, order.matches("Sell 00939 CCB .* 5\\.030 Waiting L 2,000 2,000 "));
		// Tapping a row opens its action dialog. Here view_button leads to the cancel, which the
		// ok_button dialog confirms, and the row then reads Cancelled.
		row(orders, "5.010").performClick();
		dialog().findViewById(R.id.view_button).performClick();
		dialogWith(R.id.ok_button).findViewById(R.id.ok_button).performClick();
		row(orders, "5.010 Cancelled");
	}

	@Test
	public void orderDetailShowsTheOrder() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(false, 939, "5.04", "3000");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.040").performClick();
		// On this page delete_button replaces the list with the order's detail, whose labels and
		// values are matched next.
		dialog().findViewById(R.id.delete_button).performClick();
		assertShows(orders, "Name CCB", "Buy/Sell Sell", "Order type Limit", "Stock code 00939", "Quantity 3,000",
				"Price 5.040", "Status Waiting", "Outstanding quantity 3,000");
		// detail_history_button returns to the list, where the order's row must show again.
		orders.findViewById(R.id.detail_history_button).performClick();
		row(orders, "5.040");
	}

	@Test
	public void modifyingAnOrdersPriceReachesTheMiddleware() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.02", "1000");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.020").performClick();
		dialog().findViewById(R.id.modify_button).performClick();
		// settle runs the pending layouts, so the modify panel has its values before they are
		// read.
		AccountPages.settle();
		// the quote moves along the trading day: any last price will do
		AppLogin.waitFor(() -> texts(orders).matches("(?s).*Last \\d+\\.\\d{3} .*"));
		// Total is price times quantity: 5.02 x 1,000 = 5,020.000.
		assertShows(orders, "00939 CCB", "5,020.000");
		// this panel's "+" is the button named price_down_button
		orders.findViewById(R.id.price_down_button).performClick();
		AccountPages.settle();
		// One step adds 0.01 to the price: 5.03 x 1,000 = 5,030.000.
		assertShows(orders, "5,030.000");
		// Placing leads through a confirm dialog, matched against the new price, and then an OK
		// dialog. The list then shows the order at 5.030, still waiting for 1,000.
		orders.findViewById(R.id.place_order_button).performClick();
		dialogWith(R.id.confirm_buy_button);
		assertShows(dialog().getWindow().getDecorView(), "Buy 00939 CCB Limit 5.030 1,000");
		dialog().findViewById(R.id.confirm_buy_button).performClick();
		dialogWith(R.id.confirmOkButton).findViewById(R.id.confirmOkButton).performClick();
		assertTrue(texts(row(orders, "5.030")).contains("Waiting L 1,000"));
	}

	@Test
	public void listsSortedBySideAskForTheLotSizesOfTheirPage() throws Exception {
		AccountPages.placeABuyUnderAPageOfSells();
		View orders = pages.current();
		AccountPages.refresh(orders, R.id.refreshButton);
		// After sorting by side, the buy's row must show its stock name and open the modify panel.
		// That only works once the page has asked for the details of the stocks it now shows.
		AccountPages.sortBySideAndModifyTheBuy(orders, R.id.sortDescRadio);

		// The same check on the order history tab, where order_book_filter_three is the
		// sort-by-side control.
		View history = pages.tab("ORDER_HISTORY");
		AccountPages.sortBySideAndModifyTheBuy(history, R.id.order_book_filter_three);
	}

	@Test
	public void listsSortedByDateAgainAskForTheLotSizesOfTheirFirstPage() throws Exception {
		AccountPages.placeABuyUnderAPageOfSells();
		// a buy a second newer heads page 1 by date, while page 2 by buy/sell holds sells of 5 alone
		Thread.sleep(1000);
		AccountPages.placeOrder(true, 700, "367.80", "100");
		View orders = pages.current();
		AccountPages.refresh(orders, R.id.refreshButton);
		// Sort by side, go to the next page, then sort by date again. The page shown is page 1 by
		// date, headed by the newer buy, whose details must be asked for again.
		AccountPages.sortBySideAndModifyTheBuy(orders, R.id.sortDescRadio, R.id.nextPageButton, R.id.sortAscRadio);

		View history = pages.tab("ORDER_HISTORY");
		AccountPages.sortBySideAndModifyTheBuy(history, R.id.order_book_filter_three, R.id.order_book_next_page, R.id.order_book_filter_one);
	}

	@Test
	public void portfolioShowsTheHoldingAndCopiesItIntoTheTradeTab() throws Exception {
		View portfolio = pages.tab("STOCK_PORTFOLIO");
		Matcher holding = holding(portfolio);
		assertEquals(1, rows(portfolio).size());
		// Market value is the price group times the 5,000 shares held, in US format with grouping
		// and three decimals. For example, a price of 5.000 gives 25,000.000.
		assertEquals(String.format(Locale.US, "%,.3f", new BigDecimal(holding.group(1)).multiply(BigDecimal.valueOf(5000))),
				holding.group(2));
		// Tapping the holding switches the host to the trade page and leaves an array in
		// ContextRegistry. Its elements 0, 1 and 5 hold the code, the name and the quantity.
		row(portfolio, "CCB").performClick();
		assertEquals(SnapshotTradePage.class.getName(), ActivityTab.shown.getComponent().getClassName());
		Object[] copied = (Object[]) ContextRegistry.getInstance().get("TRADE_COPY_PRICE_OBJ");
		assertEquals("939 CCB 5000", copied[0] + " " + copied[1] + " " + copied[5]);
	}

	@Test
	public void orderHistoryListsTheOrdersOfThePeriod() throws Exception {
		// The sleep lets the middleware take the order before the history tab's first load, since
		// this test does no refresh.
		AccountPages.placeOrder(true, 5, "60.05", "400");
		Thread.sleep(300);
		View history = pages.tab("ORDER_HISTORY");
		assertTrue(texts(row(history, "60.050")).matches("Buy 00005 HSBC HOLDINGS .* 60\\.050 Waiting L 400 400 "));
	}

	@Test
	public void cancellingFromTheOrderHistory() throws Exception {
		AccountPages.placeOrder(false, 5, "61.05", "800");
		Thread.sleep(300);
		View history = pages.tab("ORDER_HISTORY");
		// Cancelling works from the history too: the row's dialog, then view_button, then the
		// ok_button confirmation.
		row(history, "61.050").performClick();
		dialog().findViewById(R.id.view_button).performClick();
		dialogWith(R.id.ok_button).findViewById(R.id.ok_button).performClick();
		row(history, "61.050 Cancelled");
	}

	@Test
	public void presetStatusFilterShowsOnlyFilledOrders() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.06", "1000");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.060");
		// With the preset filter applied, the waiting order placed above drops out, leaving no
		// rows on a single page.
		orders.findViewById(R.id.searchButton).performClick();
		dialog().findViewById(R.id.preset_radio).performClick();
		dialog().findViewById(R.id.apply_button).performClick();
		// nothing has filled at the middleware: one empty page
		AppLogin.waitFor(() -> rows(orders).isEmpty() && texts(orders).contains("Page 1 of 1"));
	}

	@Test
	public void tradeHistoryPagesByTwentyAndShowsADetail() throws Exception {
		View history = pages.tab("TRANS_HISTORY");
		// no trades in the last 3 days: one empty page
		waitForText(history, "Page 1 of 1");
		assertEquals(0, rows(history).size());
		// Picking spinner entry 3 widens the period. Its 21 trades fill 20 rows on page 1 and 1
		// row on page 2.
		AppLogin.select((Spinner) history.findViewById(R.id.order_book_period_spinner), 3);
		waitForText(history, "Page 1 of 2");
		assertEquals(20, rows(history).size());
		history.findViewById(R.id.order_book_next_page).performClick();
		waitForText(history, "Page 2 of 2");
		assertEquals(1, rows(history).size());
		// The one trade on page 2 opens into its detail, whose labels and values are matched.
		row(history, "S80020").performClick();
		assertShows(history, "Client snap", "Reference S80020", "Buy / Sell Buy", "Stock Code 00939",
				"Stock Name CCB", "Quantity 1,000", "Price 5.000", "Fee 20.000");
	}

	/** Waits for the holding's row (the price moves with the clock) and gives its price and market value. */
	private static Matcher holding(View portfolio) throws InterruptedException {
		// Group 1 is the price with three decimals; group 2 is the market value with grouping
		// commas. The trailing space is the one texts adds after each view.
		Pattern row = Pattern.compile("00939 CCB 5,000 (\\d+\\.\\d{3}) ([\\d,]+\\.\\d{3}) ");
		// Polls until some row matches, then matches row 0, so a holding that is not the first row
		// fails the assertion.
		AppLogin.waitFor(() -> rows(portfolio).stream().anyMatch(text -> row.matcher(text).matches()));
		Matcher holding = row.matcher(rows(portfolio).get(0));
		assertTrue(holding.matches());
		return holding;
	}

	@Test
	public void leavingAndComingBackShowsTheHostTabBarMeanwhileAndReloads() throws Exception {
		// This order is only shown if the page reloads its orders on coming back.
		AccountPages.placeOrder(true, 939, "5.05", "1000");
		View portfolio = pages.tab("STOCK_PORTFOLIO");
		holding(portfolio);
		// While the page is stopped, the host's tab bar is visible. Once the page resumes it hides
		// the bar again and reloads, so the new order appears.
		pages.leave();
		assertEquals(View.VISIBLE, ((MTTabActivity) pages.host).getTabBar().getVisibility());
		pages.comeBack();
		assertEquals(View.GONE, ((MTTabActivity) pages.host).getTabBar().getVisibility());
		row(pages.current(), "5.050");
	}
}
