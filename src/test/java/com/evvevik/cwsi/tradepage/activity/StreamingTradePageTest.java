/*
 * Checks the streaming trade page through a TradeDesk built with the demo user's credentials
 * before each test and closed after it. Most tests open the trade page, type a stock code on its
 * keypad and check the filled form, the confirmation dialogs and the order list that results. The
 * price feed keeps moving, so checks that depend on it compare against the bid, ask or last price
 * the page shows at that moment, within a tolerance, instead of fixed figures. Other tests cover a
 * position copied from the account page's portfolio table, the back key's logout, and repeated
 * returns to the page inside AppLogin.withKeysFree.
 */
package com.evvevik.cwsi.tradepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.accountpage.dialog.ConfirmDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.TradeDesk;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.util.registry.ActivityRegistry;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The streaming user's trade page (302 in MainTabActivity): OrderTicket over the price feed. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTradePageTest {
	/**
	 * One desk per test: created in open, released in close, and reached through its host and page
	 * fields by the tests below.
	 */
	private TradeDesk desk;

	@Before
	public void open() throws Exception {
		desk = new TradeDesk("demo", "demo123");
	}

	@After
	public void close() {
		desk.close();
	}

	/** Types the code on the keypad, presses Enter and waits for the feed's name and ladders. */
	private void lookUp(String code) throws Exception {
		// The trailing newline acts as the Enter key that starts the lookup. The code goes into
		// the quantityField view, as the other tests also expect.
		desk.type(R.id.quantityField, code + "\n");
		TradeDesk.settled();
		AppLogin.waitFor(() -> ((Spinner) desk.view(R.id.priceSpinner)).getCount() > 0);
	}

	private float price(int view) {
		// Float.parseFloat throws on an empty or non-numeric text, so a price view the feed has
		// not filled yet fails the test here rather than giving a wrong number.
		return Float.parseFloat(desk.text(view));
	}

	@Test
	public void lookUpFillsTheForm() throws Exception {
		desk.openTrade();
		// Opening the trade page hides the host's tab bar.
		assertEquals(View.GONE, ((MTTabActivity) desk.host).getTabBar().getVisibility());
		// The expected user name text starts with a space.
		assertEquals(" demo", desk.text(R.id.userNameView));
		lookUp("700");
		assertEquals("TENCENT", desk.text(R.id.descriptionView));
		assertEquals("00700", desk.text(R.id.codeLabel));
		// the ladder is built on the bid of the time (the feed moves it a little meanwhile)
		float price = Float.parseFloat(desk.selected(R.id.priceSpinner));
		// A tolerance of 1 lets the bid drift between the moment the ladder was built and this
		// read.
		assertEquals(price(R.id.bidPriceView), price, 1);
		assertEquals("100", desk.selected(R.id.sizeSpinner));
		assertEquals("100/lot", desk.text(R.id.lotUnitView));
		// The amount is the ladder price times the 100-share size, with US grouping and three
		// decimals: a price of 370.2 gives "37,020.000".
		assertEquals(String.format(Locale.US, "%,.3f", price * 100), desk.text(R.id.amountView));
		assertEquals("0.200/0.200", desk.text(R.id.ladderSummary));
		assertEquals("(HKD)", desk.text(R.id.priceLabel));
		// Change and percent are measured from 368.2: a last price of 372.2 gives a change of 4.0,
		// shown as "4.000(1.09%)".
		float change = price(R.id.lastPriceView) - 368.2f;
		assertEquals(String.format(Locale.US, "%.3f(%.2f%%)", change, change / 368.2f * 100), desk.text(R.id.changeView));
		assertEquals("Connected", desk.text(R.id.streaming_status_text));
	}

	@Test
	public void unknownCodeIsRefused() throws Exception {
		desk.openTrade();
		desk.type(R.id.quantityField, "8888\n");
		TradeDesk.settled();
		// An unknown code only raises a toast and leaves the description empty.
		assertEquals("Stock not found.", ShadowToast.getTextOfLatestToast());
		assertEquals("", desk.text(R.id.descriptionView));
	}

	@Test
	public void sellOrderIsCheckedConfirmedAndPlaced() throws Exception {
		desk.openTrade();
		lookUp("700");
		desk.click(R.id.askRadio);
		// Choosing the ask side turns the order form red and moves the ladder to the ask price,
		// checked to within 0.001.
		assertEquals(Color.RED, desk.background(R.id.orderScroll));
		String price = desk.selected(R.id.priceSpinner);
		assertEquals(price(R.id.askPriceView), Float.parseFloat(price), 0.001);
		// Counting first makes the later check relative, so orders placed by earlier tests in the
		// same run do not matter.
		int before = TradeDesk.orders().size();
		desk.click(R.id.submitButton);
		OrderConfirmDialog check = TradeDesk.dialog(OrderConfirmDialog.class);
		// The dialog's fields are read only after settling, once the page has filled them.
		TradeDesk.settled();
		assertEquals("Sell 00700 TENCENT " + price + " 100", text(check, R.id.confirm_side) + " "
				+ text(check, R.id.confirm_quantity_text) + " " + text(check, R.id.confirm_description) + " "
				+ text(check, R.id.confirm_price) + " " + text(check, R.id.confirm_quantity));
		// This button places the order even though the order is a sell; confirm_sell_button,
		// pressed in the cancel test, resets the form instead.
		check.findViewById(R.id.confirm_buy_button).performClick();
		ConfirmDialog result = TradeDesk.dialog(ConfirmDialog.class);
		List<String> orders = TradeDesk.orders();
		assertEquals(before + 1, orders.size());
		// The price is passed through Float.parseFloat so trailing zeros in the spinner text do
		// not break the match against the order record.
		assertEquals("HK;H;700 Sell " + Float.parseFloat(price) + " 100 E Waiting", orders.get(orders.size() - 1));
		result.findViewById(R.id.confirmOkButton).performClick();
		// Dismissing the result dialog switches the host to its account tab.
		assertEquals("account", desk.hostTab());
	}

	@Test
	public void cancelKeepsTheFormAndResetClearsIt() throws Exception {
		desk.openTrade();
		lookUp("700");
		int before = TradeDesk.orders().size();
		desk.click(R.id.submitButton);
		OrderConfirmDialog check = TradeDesk.dialog(OrderConfirmDialog.class);
		check.findViewById(R.id.confirm_cancel_button).performClick();
		// Cancel only closes the dialog; the looked-up stock stays in the form.
		assertFalse(check.isShowing());
		assertEquals("TENCENT", desk.text(R.id.descriptionView));
		// a second check opens a new dialog, whose reset clears the form
		desk.click(R.id.submitButton);
		// A second submit opens its dialog asynchronously, so without this wait TradeDesk.dialog
		// could return the dismissed first one.
		AppLogin.waitFor(() -> ShadowDialog.getLatestDialog() != check);
		OrderConfirmDialog again = TradeDesk.dialog(OrderConfirmDialog.class);
		again.findViewById(R.id.confirm_sell_button).performClick();
		assertFalse(again.isShowing());
		// Concatenating the two texts asserts that both are empty in one check.
		assertEquals("", desk.text(R.id.descriptionView) + desk.text(R.id.quantityField));
		// Neither cancel nor reset places an order.
		assertEquals(before, TradeDesk.orders().size());
	}

	@Test
	public void positionCopiedOnTheAccountPageFillsTheForm() throws Exception {
		Activity account = desk.open("account");
		TabHost tabs = account.findViewById(R.id.tabhost);
		tabs.setCurrentTabByTag("STOCK_PORTFOLIO");
		// Robolectric's ShadowTabHost keeps each tab's content view on its spec, so the portfolio
		// table is reached through the spec's shadow.
		ViewGroup table = shadowOf(shadowOf(tabs).getSpecByTag("STOCK_PORTFOLIO")).getContentView().findViewById(R.id.positionTable);
		// Waits until the first row exists and shows a price, because the row is read before it is
		// clicked.
		AppLogin.waitFor(() -> table.getChildCount() > 0 && !rowText(table, R.id.positionPrice).isEmpty());
		float last = Float.parseFloat(rowText(table, R.id.positionPrice));
		// Clicking the first position row switches the host to the trade tab with that position
		// copied into the form.
		table.getChildAt(0).performClick();
		assertEquals("trade", desk.hostTab());
		desk.openTrade();
		AppLogin.waitFor(() -> desk.text(R.id.lotUnitView).length() > 0 && desk.text(R.id.descriptionView).length() > 0);
		assertEquals("HSBC HOLDINGS", desk.text(R.id.descriptionView));
		assertEquals("00005", desk.text(R.id.quantityField));
		// A copied position opens on the ask side, and the form turns red as it does on a manual
		// ask choice.
		assertTrue(((RadioButton) desk.view(R.id.askRadio)).isChecked());
		assertEquals(Color.RED, desk.background(R.id.orderScroll));
		// the ladder is centred on the position's last price (the feed moves it a little meanwhile)
		assertEquals(last, Float.parseFloat(desk.selected(R.id.priceSpinner)), 0.5);
		// The size is six lots at 400 per lot, and the amount below is the ladder price times
		// 2400.
		assertEquals("2,400", desk.selected(R.id.sizeSpinner));
		assertEquals("400/lot", desk.text(R.id.lotUnitView));
		assertEquals(String.format(Locale.US, "%,.3f", Float.parseFloat(desk.selected(R.id.priceSpinner)) * 2400),
				desk.text(R.id.amountView));
	}

	@Test
	public void backKeyLogsOutAndClosesThePage() throws Exception {
		desk.openTrade();
		// The back key is sent straight to the page, which answers with a LogoutDialog.
		desk.page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TradeDesk.dialog(LogoutDialog.class).findViewById(R.id.logoutButton).performClick();
		assertTrue(desk.page.isFinishing());
		// Logging out both finishes the page and removes it from the ActivityRegistry's list of
		// pages.
		assertFalse(ActivityRegistry.getInstance().getPages().contains(desk.page));
	}

	@Test
	public void comingBackAgainAndAgainKeepsListenerKeysFree() throws Exception {
		desk.openTrade();
		// The page is brought back five times inside AppLogin.withKeysFree, called with 3, so the
		// test fails if that helper's check does not hold after the loop.
		AppLogin.withKeysFree(3, () -> {
			for (int i = 0; i < 5; i++) {
				desk.comeBack();
			}
		});
	}

	private static String rowText(ViewGroup table, int id) {
		// Reads only the first row of the table.
		return ((TextView) table.getChildAt(0).findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
