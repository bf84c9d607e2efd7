/*
 * Drives the streaming user's account page under Robolectric, opening it fresh through
 * AccountPages as the demo user for each test. Besides the order lists, it checks several other
 * parts of the page. These are the account summary and the per-currency detail, positions and
 * their quantity-times-price values, and the trade history's periods, sorting and detail. It also
 * covers the tab text sizes that a language preference selects and logging out. Finally it checks
 * that leaving and coming back many times keeps RequestIdProvider's listener keys free. Figures
 * fixed at the server are matched exactly. Prices from the feed are read with patterns and checked
 * by arithmetic.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evvevik.ActivityTab;
import com.evvevik.AppLogin;
import com.evvevik.RealTabHost;
import com.evvevik.cwsi.accountpage.AccountPages;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.activity.StreamingTradePage;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.common.AppManager;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The streaming user's account page (303, the "Account" tab of MainTabActivity) against the
 * stand-ins: the middleware's orders, money, cash, positions and trades, the feed's names and
 * prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, ActivityTab.class })
public class StreamingAccountPageTest {
	private AccountPages pages;

	@Before
	public void open() throws Exception {
		// The demo user's login opens MainTabActivity as the host, whose tab bar the page hides
		// while it is shown.
		pages = new AccountPages("demo", "demo123");
	}

	@After
	public void close() {
		pages.close();
	}

	@Test
	public void todaysOrdersListAnOrderPlacedAtTheMiddleware() throws Exception {
		// The host's tab bar is hidden while the account page is the current tab.
		assertEquals(View.GONE, ((MTTabActivity) pages.host).getTabBar().getVisibility());
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.06", "3000");
		AccountPages.refresh(orders, R.id.refreshButton);
		String order = texts(row(orders, "5.060"));
		assertTrue(order, order.matches("Buy 00939 CCB .* 5\\.060 Waiting L 3,000 3,000 "));
		// Only the start of the page label is checked, since the page count depends on how many
		// orders the middleware holds by then.
		assertShows(orders, "Page 1 of ");
	}

	@Test
	public void summaryShowsTheMoneyFiguresAndReloads() throws Exception {
		View account = pages.tab("ACCOUNT_INFO");
		// Waiting for the total first makes sure the summary has loaded before the other figures
		// are read.
		waitForText(account, "Total Assets 528,720.50");
		// net available: cash - debitable + advance paid + LOA + unrealised + realised P/L; limit
		// available: cash + LOA + unrealised P/L; the credit limit only in a verbose session
		assertShows(account, "User demo", "Trading Limit 500,000.00", "Buying Power 412,300.50",
				"Net Available Balance 18,920.50", "Market Value 216,420.00", "Credit Limit --",
				"Limit Available Funds 320,420.50");
		// accountDeleteButton reloads the summary. The figures first show --, then come back from
		// the server.
		account.findViewById(R.id.accountDeleteButton).performClick();
		assertShows(account, "Trading Limit --");
		waitForText(account, "Trading Limit 500,000.00");
	}

	@Test
	public void pickingACurrencyShowsItsDetail() throws Exception {
		View account = pages.tab("ACCOUNT_INFO");
		TextView title = account.findViewById(R.id.accountTitleText);
		// The title reads HKD once the account has loaded. Tapping it lists the currencies, one
		// per line.
		AppLogin.waitFor(() -> "HKD".equals(title.getText().toString()));
		title.performClick();
		assertEquals("HKD \nUSD \n", AccountPages.dialogTexts());
		((ListView) dialog().findViewById(R.id.list_picker_list)).performItemClick(null, 1, 1);
		assertEquals("USD", title.getText().toString());
		account.findViewById(R.id.accountClearButton).performClick();
		assertShows(dialog().getWindow().getDecorView(), "Currency USD", "Exchange Rate 7.800000",
				"Ledger Balance 5,000.00", "Limit Available Funds 39,000.00");
		dialog().findViewById(R.id.close_button).performClick();
		assertTrue(!dialog().isShowing());
	}

	@Test
	public void helpAndDisclaimerOpen() throws Exception {
		View account = pages.tab("ACCOUNT_INFO");
		// accountInfoIcon must open a DisclaimerDialog, and accountAddButton some dialog; each is
		// only checked to be showing.
		account.findViewById(R.id.accountInfoIcon).performClick();
		assertTrue(dialog() instanceof DisclaimerDialog && dialog().isShowing());
		dialog().dismiss();
		account.findViewById(R.id.accountAddButton).performClick();
		assertTrue(dialog().isShowing());
	}

	@Test
	public void positionsShowTheHoldingsAndCopyIntoTheTradeTab() throws Exception {
		View positions = pages.tab("STOCK_PORTFOLIO");
		// net quantity: settled + unsettled + bought - sold today; value: quantity x price
		Pattern holding = Pattern.compile("(\\d{5}) (.+) ([\\d,]+) ([\\d.]+) ([\\d,.]+) ");
		// Waits for exactly two rows, both in this shape, before any group is read.
		AppLogin.waitFor(() -> rows(positions).size() == 2 && rows(positions).stream().allMatch(r -> holding.matcher(r).matches()));
		List<String> rows = rows(positions);
		Matcher hsbc = holding.matcher(rows.get(0));
		Matcher tencent = holding.matcher(rows.get(1));
		assertTrue(hsbc.matches() && tencent.matches());
		assertEquals("00005 HSBC HOLDINGS 2,400", hsbc.group(1) + " " + hsbc.group(2) + " " + hsbc.group(3));
		assertEquals("00700 TENCENT 300", tencent.group(1) + " " + tencent.group(2) + " " + tencent.group(3));
		// Value is quantity times price: for example, 300 at 367.60 gives 110,280.00. Each check
		// allows a small tolerance for the rounding of the shown figures.
		assertEquals(300 * Double.parseDouble(tencent.group(4)), Double.parseDouble(tencent.group(5).replace(",", "")), 0.01);
		assertEquals(2400 * Double.parseDouble(hsbc.group(4)), Double.parseDouble(hsbc.group(5).replace(",", "")), 0.0001);

		View row = row(positions, "TENCENT");
		// The click is repeated on each poll until the host's shown tab is StreamingTradePage.
		AppLogin.waitFor(() -> {
			row.performClick();
			return ActivityTab.shown.getComponent().getClassName().equals(StreamingTradePage.class.getName());
		});
		// Elements 0, 1 and 4 of the copied array are compared with the code 700, false and the
		// quantity 300.
		Object[] copied = (Object[]) ContextRegistry.getInstance().get("TRADE_COPY_PRICE_OBJ");
		assertEquals(Arrays.asList(700, false, 300), Arrays.asList(copied[0], copied[1], copied[4]));
	}

	@Test
	public void cancellingAnOrderShowsItCancelledWithOnlyItsDetailOffered() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.01", "1000");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.010").performClick();
		dialog().findViewById(R.id.view_button).performClick();
		dialogWith(R.id.ok_button).findViewById(R.id.ok_button).performClick();
		// A cancelled order's dialog hides modify and view_button and keeps only delete_button,
		// which opens its detail.
		row(orders, "5.010 Cancelled").performClick();
		assertEquals(View.GONE, dialog().findViewById(R.id.modify_button).getVisibility());
		assertEquals(View.GONE, dialog().findViewById(R.id.view_button).getVisibility());
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.delete_button).getVisibility());
	}

	@Test
	public void orderDetailShowsTheOrder() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(false, 939, "5.03", "2000");
		AccountPages.refresh(orders, R.id.refreshButton);
		// the order's actions, closed by Back, open again
		row(orders, "5.030").performClick();
		dialog().onBackPressed();
		assertFalse(dialog().isShowing());
		row(orders, "5.030").performClick();
		assertTrue(dialog().isShowing());
		// delete_button opens the detail, which for this user also shows the filled quantity and
		// the remark.
		dialog().findViewById(R.id.delete_button).performClick();
		assertShows(orders, "Name CCB", "Buy/Sell Sell", "Order type Limit", "Stock code 00939", "Quantity 2,000",
				"Price 5.030", "Status Waiting", "Filled quantity 0", "Outstanding quantity 2,000", "Remark mobile");
		orders.findViewById(R.id.detail_history_button).performClick();
		row(orders, "5.030");
	}

	@Test
	public void modifyingAnOrdersPriceReachesTheMiddleware() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.02", "1000");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.020").performClick();
		dialog().findViewById(R.id.modify_button).performClick();
		// Total is 5.02 x 1,000 = 5,020.000.
		assertShows(orders, "00939 CCB", "Total 5,020.000");
		// an unchanged order is not sent
		orders.findViewById(R.id.place_order_button).performClick();
		assertEquals("The price and quantity are unchanged.", ShadowToast.getTextOfLatestToast());

		// One step raises the price from 5.02 to 5.03, so the total becomes 5,030.000.
		orders.findViewById(R.id.price_up_button).performClick();
		AccountPages.settle();
		assertShows(orders, "Total 5,030.000");
		orders.findViewById(R.id.place_order_button).performClick();
		dialogWith(R.id.confirm_buy_button);
		assertShows(dialog().getWindow().getDecorView(), "Buy 00939 CCB Limit 5.030 1,000");
		dialog().findViewById(R.id.confirm_buy_button).performClick();
		dialogWith(R.id.confirmOkButton).findViewById(R.id.confirmOkButton).performClick();
		assertTrue(texts(row(orders, "5.030")).contains("Waiting L 1,000"));
	}

	@Test
	public void orderHistoryListsTheOrdersOfThePeriod() throws Exception {
		AccountPages.placeOrder(true, 5, "60.05", "400");
		// More than a second between the two orders gives them different times, so sorting by time
		// puts the later sell first.
		Thread.sleep(1100);
		AccountPages.placeOrder(false, 5, "60.10", "400");
		Thread.sleep(300);
		View history = pages.tab("ORDER_HISTORY");
		assertTrue(texts(row(history, "60.050")).matches("Buy 00005 HSBC HOLDINGS .* 60\\.050 Waiting L 400 400 "));
		// by time the newest (the sell) comes first; by buy/sell the buy does
		history.findViewById(R.id.order_book_filter_one).performClick();
		AppLogin.waitFor(() -> rows(history).get(0).startsWith("Sell"));
		history.findViewById(R.id.order_book_filter_three).performClick();
		AppLogin.waitFor(() -> rows(history).get(0).startsWith("Buy"));
	}

	@Test
	public void theOrderHistorySortedBySideAsksForTheLotSizesOfItsPage() throws Exception {
		AccountPages.placeABuyUnderAPageOfSells();
		View history = pages.tab("ORDER_HISTORY");
		AccountPages.sortBySideAndModifyTheBuy(history, R.id.order_book_filter_three);
	}

	@Test
	public void modifyingAnOrdersQuantityFromTheOrderHistory() throws Exception {
		// The sleep lets the middleware take the order before the history tab's first load.
		AccountPages.placeOrder(true, 5, "60.15", "400");
		Thread.sleep(300);
		View history = pages.tab("ORDER_HISTORY");
		row(history, "60.150").performClick();
		dialog().findViewById(R.id.modify_button).performClick();
		AccountPages.settle();
		// this panel's quantity "+" is the button named quantity_down_button
		history.findViewById(R.id.quantity_down_button).performClick();
		AccountPages.settle();
		// The quantity goes from 400 to 800: 800 x 60.15 = 48,120.000.
		assertShows(history, "Total 48,120.000");
		history.findViewById(R.id.place_order_button).performClick();
		dialogWith(R.id.confirm_buy_button).findViewById(R.id.confirm_buy_button).performClick();
		dialogWith(R.id.confirmOkButton).findViewById(R.id.confirmOkButton).performClick();
		// After the modify, the history row shows the new quantity at the same price, still a buy
		// of 5.
		assertTrue(texts(row(history, "60.150 Waiting L 800")).startsWith("Buy 00005"));
	}

	@Test
	public void statusFilterHidesTheUncheckedStatuses() throws Exception {
		View orders = pages.current();
		AccountPages.placeOrder(true, 939, "5.04", "1000");
		// The second order comes back Rejected and the first stays Waiting. Unticking entry 12,
		// Waiting, in the status list then leaves only the rejected row.
		AccountPages.placeOrder(true, 939, "5.05", "1500");
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "5.050 Rejected");
		row(orders, "5.040 Waiting");
		orders.findViewById(R.id.searchButton).performClick();
		ListView statuses = dialog().findViewById(R.id.status_list);
		assertEquals("Waiting", statuses.getAdapter().getItem(12));
		statuses.performItemClick(null, 12, 12);
		dialog().findViewById(R.id.apply_button).performClick();
		AppLogin.waitFor(() -> !texts(orders).contains("Waiting"));
		assertShows(orders, "5.050 Rejected", "Page 1 of 1");
	}

	@Test
	public void ordersPageByTwentyAndSortBySide() throws Exception {
		View orders = pages.current();
		// Twenty-one sells and one buy, on top of earlier orders, give more than one page of 20
		// rows. The label's page count is read and reused for the last page.
		AccountPages.placeABuyUnderAPageOfSells();
		AccountPages.refresh(orders, R.id.refreshButton);
		row(orders, "62.300");
		String label = texts(orders.findViewById(R.id.pageLabel));
		assertTrue(label, label.matches("Page 1 of [2-9] "));
		assertEquals(20, rows(orders).size());
		orders.findViewById(R.id.lastPageButton).performClick();
		// last is the count after "Page 1 of ": for example, "2" from "Page 1 of 2 ".
		String last = label.substring("Page 1 of ".length()).trim();
		waitForText(orders, "Page " + last + " of " + last);
		orders.findViewById(R.id.firstPageButton).performClick();
		waitForText(orders, "Page 1 of " + last);
		assertEquals(20, rows(orders).size());
		// by time the newest (a sell) comes first; by buy/sell the buy orders do
		orders.findViewById(R.id.sortDescRadio).performClick();
		AppLogin.waitFor(() -> rows(orders).get(0).startsWith("Buy"));
		StringBuilder sides = new StringBuilder();
		rows(orders).forEach(r -> sides.append(r.charAt(0)));
		// The rows' first letters must be all buys before all sells, for example BSSSS.
		assertTrue(sides.toString(), sides.toString().matches("B+S+"));
		// the sort asked for the names and lot sizes of the stocks now on the page
		row(orders, "TENCENT").performClick();
		dialog().findViewById(R.id.modify_button).performClick();
		assertShows(orders, "00700 TENCENT");
	}

	@Test
	public void tradeHistoryShowsThePeriodsTradesAndTheirDetail() throws Exception {
		View history = pages.tab("TRANS_HISTORY");
		// The default 3 Days period lists three trades, newest first. starts cuts each row down to
		// its leading fields before comparing.
		waitForText(history, "TRACKER FUND");
		assertShows(history, "3 Days", "Page 1 of 1");
		assertEquals(Arrays.asList("Sell 00700 T70011 TENCENT 100 ", "Buy 00005 T70010 HSBC HOLDINGS 400 ",
				"Buy 02800 T70009 TRACKER FUND 1,000 "), starts(rows(history)));
		// Spinner entry 3 adds a fourth, older trade. Sorting by side then lists both buys before
		// both sells.
		AppLogin.select((Spinner) history.findViewById(R.id.order_book_period_spinner), 3);
		waitForText(history, "AIA");
		history.findViewById(R.id.order_book_filter_three).performClick();
		AppLogin.waitFor(() -> rows(history).size() == 4 && rows(history).get(0).startsWith("Buy 00005"));
		assertEquals(Arrays.asList("Buy 00005 T70010 HSBC HOLDINGS 400 ", "Buy 02800 T70009 TRACKER FUND 1,000 ",
				"Sell 00700 T70011 TENCENT 100 ", "Sell 01299 T70008 AIA 200 "), starts(rows(history)));
		row(history, "AIA").performClick();
		assertShows(history, "Client demo", "Reference T70008", "Buy / Sell Sell", "Stock Code 01299",
				"Stock Name AIA", "Quantity 200", "Price 71.500", "Fee 25.000");
		// summary_history_button leaves the detail for the list, where the same row shows again.
		history.findViewById(R.id.summary_history_button).performClick();
		row(history, "AIA");
	}

	@Test
	public void displayModeSetsTheTabTextSizes() throws Exception {
		// Sizes are in sp. In the default display mode, the third and fourth tabs are smaller than
		// the rest.
		assertEquals(Arrays.asList(15f, 15f, 12f, 13f, 15f), tabTextSizes());
		// The language preference is only read when the page comes back. With it set to 1, all
		// five tabs use 15.
		PreferenceStore.putInt(pages.page, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 1);
		pages.leave();
		pages.comeBack();
		assertEquals(Arrays.asList(15f, 15f, 15f, 15f, 15f), tabTextSizes());
	}

	@Test
	public void comingBackAgainAndAgainKeepsListenerKeysFree() throws Exception {
		// Five full stop-and-restart cycles run under withKeysFree with 3, then a cover and
		// uncover pause and resume the page without a stop.
		AppLogin.withKeysFree(3, () -> {
			for (int i = 0; i < 5; i++) {
				pages.leave();
				pages.comeBack();
			}
		});
		pages.cover();
		pages.uncover();
		AppLogin.withKeysFree(0, () -> {
			pages.cover();
			// the page still holds its keys, and frees none that another page has taken since
			try {
				// Under withKeysFree with 0, covering the page frees nothing, so asking for an id
				// must throw IllegalStateException.
				RequestIdProvider.getInstance().nextId();
				fail();
			} catch (IllegalStateException expected) {
			}
			pages.uncover();
		});
	}

	private List<Float> tabTextSizes() {
		// Each tab title's pixel size divided by scaledDensity gives its size in sp, the unit the
		// assertions above use.
		TabWidget tabs = ((TabHost) pages.page.findViewById(R.id.tabhost)).getTabWidget();
		List<Float> sizes = new ArrayList<Float>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			sizes.add(title.getTextSize() / pages.page.getResources().getDisplayMetrics().scaledDensity);
		}
		return sizes;
	}

	@Test
	public void loggingOutClosesThePage() {
		// Exiting the app must finish the page activity.
		AppManager.getInstance().exitApp();
		assertTrue(pages.page.isFinishing());
	}

	/** Side, code, trade no., name and quantity of each history row. */
	private static List<String> starts(List<String> rows) {
		// Cuts each row at the first token that starts with four digits and a dash, keeping side,
		// code, trade number, name and the number before that token. For example, "Buy 00005
		// T70010 NAME 400 1234-x" becomes "Buy 00005 T70010 NAME 400 ". The given list is changed
		// in place and returned.
		rows.replaceAll(r -> r.replaceAll("^((?:\\S+ ){3}.*? [\\d,]+ )\\d{4}-.*", "$1"));
		return rows;
	}
}
