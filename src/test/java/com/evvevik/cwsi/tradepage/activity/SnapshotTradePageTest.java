/*
 * Exercises the snapshot user's trade page through TradeDesk. Each test gets a new desk from
 * open(), which logs in as the snapshot user. Most tests then open the trade tab, look up a stock
 * code on the app's keypad, and read the form's views, dialogs and toasts. Placed orders are
 * checked against the middleware's own order list for today, counted before and after, so orders
 * left by earlier tests don't matter. close() after each test pauses and stops every page the desk
 * started.
 */
package com.evvevik.cwsi.tradepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import com.evvevik.cwsi.tradepage.dialog.PriceSelectDialog;
import com.evvevik.cwsi.tradepage.dialog.QuoteSelectDialog;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.MessageDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The snapshot user's trade page (302 in SnapshotTabActivity): TradeEntryView over the quote service. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTradePageTest {
	/**
	 * A new desk for each test; its constructor logs in and waits for the quote service, so each
	 * test starts from a fresh host page.
	 */
	private TradeDesk desk;

	@Before
	public void open() throws Exception {
		desk = new TradeDesk("snap", "snap123");
	}

	@After
	public void close() {
		desk.close();
	}

	/** Types the code on the keypad, presses Enter and waits for the quote service's answer. */
	private void lookUp(String code) throws Exception {
		// On this form the stock code goes into quantity_input (the position test later reads
		// "00939" back from it), and the trailing "\n" presses Enter.
		desk.type(R.id.quantity_input, code + "\n");
		// Waits until no progress dialog shows, so the form has been filled before it is read.
		TradeDesk.settled();
	}

	private float price(int view) {
		// Prices are parsed as floats, so the comparisons below use a 0.001 tolerance.
		return Float.parseFloat(desk.text(view));
	}

	@Test
	public void lookUpFillsTheForm() throws Exception {
		desk.openTrade();
		// The snapshot host hides its tab bar on this page.
		assertEquals(View.GONE, ((MTTabActivity) desk.host).getTabBar().getVisibility());
		assertEquals(" snap", desk.text(R.id.user_name_text));
		lookUp("700");
		assertEquals("TENCENT", desk.text(R.id.name_text));
		assertEquals("00700", desk.text(R.id.quantity_text));
		float bid = price(R.id.buy_price_text);
		// buy side: the price ladder is centred on the bid, 50 ticks of 0.2 either side
		assertEquals(bid, Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
		// 101 entries: the bid itself plus 50 ticks on each side.
		assertEquals(101, ((Spinner) desk.view(R.id.price_spinner)).getCount());
		assertEquals("0.200/0.200", desk.text(R.id.spread_text));
		assertEquals("100", desk.selected(R.id.quantity_spinner));
		assertEquals("100/lot", desk.text(R.id.lot_ratio_text));
		// The total is the price times the 100-share lot, with grouping and three decimals; a bid
		// of 350.2 gives "35,020.000".
		assertEquals(String.format(Locale.US, "%,.3f", bid * 100), desk.text(R.id.total_text));
		assertEquals("(HKD)", desk.text(R.id.buy_currency_hint));
		assertEquals("Connected", desk.text(R.id.snapshot_status_text));
	}

	@Test
	public void emptyAndUnknownCodesAreRefused() throws Exception {
		desk.openTrade();
		// Enter with nothing typed is refused before any lookup.
		desk.type(R.id.quantity_input, "\n");
		assertEquals("Please enter a whole number.", ShadowToast.getTextOfLatestToast());
		lookUp("8888");
		assertEquals("Stock not found.", ShadowToast.getTextOfLatestToast());
		// After an unknown code the form stays empty, with no prices in the ladder.
		assertEquals("", desk.text(R.id.name_text));
		assertEquals(0, ((Spinner) desk.view(R.id.price_spinner)).getCount());
	}

	@Test
	public void buyOrderIsCheckedConfirmedAndPlaced() throws Exception {
		desk.openTrade();
		lookUp("700");
		String price = desk.selected(R.id.price_spinner);
		// Counted first, so the check below holds whatever orders already exist today.
		int before = TradeDesk.orders().size();
		desk.click(R.id.order_button);
		OrderConfirmDialog check = TradeDesk.dialog(OrderConfirmDialog.class);
		// Waits for the dialog, then for any progress dialog to go, before reading its fields.
		TradeDesk.settled();
		// The dialog's six fields are joined into one line, so a single assert checks them all.
		assertEquals("Buy 00700 TENCENT Enhanced Limit " + price + " 100", text(check, R.id.confirm_side) + " "
				+ text(check, R.id.confirm_quantity_text) + " " + text(check, R.id.confirm_description) + " "
				+ text(check, R.id.confirm_status) + " " + text(check, R.id.confirm_price) + " " + text(check, R.id.confirm_quantity));
		check.findViewById(R.id.confirm_buy_button).performClick();
		// Confirming closes the check at once; the result arrives as a ConfirmDialog.
		assertFalse(check.isShowing());
		ConfirmDialog result = TradeDesk.dialog(ConfirmDialog.class);
		List<String> orders = TradeDesk.orders();
		assertEquals(before + 1, orders.size());
		// The order list prints the price as a float, hence Float.parseFloat on the spinner text:
		// "350.200" reads back as 350.2.
		assertEquals("HK;H;700 Buy " + Float.parseFloat(price) + " 100 E Waiting", orders.get(orders.size() - 1));
		result.findViewById(R.id.confirmOkButton).performClick();
		// OK on the result switches the host to the account tab.
		assertEquals("account", desk.hostTab());
	}

	@Test
	public void rejectedOrderCheckShowsItsReason() throws Exception {
		desk.openTrade();
		lookUp("700");
		desk.click(R.id.quote_dialog_button);
		QuoteSelectDialog quantity = TradeDesk.dialog(QuoteSelectDialog.class);
		// 150 is not a whole number of 100-share lots, yet the dialog accepts it and sets the
		// spinner; the refusal only comes when the order is checked.
		TradeDesk.type(quantity, R.id.quantity_edit_text, "150\n");
		assertFalse(quantity.isShowing());
		assertEquals("150", desk.selected(R.id.quantity_spinner));
		// Reset so the wait below sees only the rejection's toast.
		ShadowToast.reset();
		desk.click(R.id.order_button);
		AppLogin.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Order rejected: Quantity must be a whole number of lots of 100", ShadowToast.getTextOfLatestToast());
		// Waits for any progress dialog to go before the test ends.
		TradeDesk.settled();
	}

	@Test
	public void priceDialogTakesOnlyPricesInRange() throws Exception {
		desk.openTrade();
		lookUp("700");
		desk.click(R.id.price_dialog_button);
		PriceSelectDialog dialog = TradeDesk.dialog(PriceSelectDialog.class);
		// In order: empty, four decimals, below 0.01 and above 9995.
		for (String refused : new String[] {"", "1.2345", "0.009", "9995.001"}) {
			ShadowToast.reset();
			TradeDesk.type(dialog, R.id.price_edit_text, refused + "\n");
			// The refused input is the assertion message, so a failure names it.
			assertEquals(refused, "Please enter a price from 0.01 to 9995 with at most 3 decimals.", ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		// 9995, the top of the range, is accepted and closes the dialog.
		TradeDesk.type(dialog, R.id.price_edit_text, "9995\n");
		assertFalse(dialog.isShowing());
		assertEquals("9,995.000", desk.selected(R.id.price_spinner));
		// 9995 times the 100-share lot.
		assertEquals("999,500.000", desk.text(R.id.total_text));
		// the top of the ladder: no higher price
		assertFalse(desk.view(R.id.price_minus_button).isEnabled());
		assertTrue(desk.view(R.id.price_plus_button).isEnabled());
	}

	@Test
	public void orderTypeOTakesNoPrice() throws Exception {
		desk.openTrade();
		lookUp("700");
		((Spinner) desk.view(R.id.account_spinner)).setSelection(4);
		assertEquals("At-auction", desk.selected(R.id.account_spinner));
		// With no price the ladder is empty and disabled, the quantity row is hidden and no total
		// shows.
		assertEquals(0, ((Spinner) desk.view(R.id.price_spinner)).getCount());
		assertFalse(desk.view(R.id.price_spinner).isEnabled());
		assertFalse(desk.view(R.id.price_dialog_button).isEnabled());
		assertEquals(View.GONE, desk.view(R.id.quantity_row).getVisibility());
		assertEquals("", desk.text(R.id.total_text));
		int before = TradeDesk.orders().size();
		desk.click(R.id.order_button);
		OrderConfirmDialog check = TradeDesk.dialog(OrderConfirmDialog.class);
		assertEquals("At-auction", text(check, R.id.confirm_status));
		assertEquals("", text(check, R.id.confirm_price));
		check.findViewById(R.id.confirm_buy_button).performClick();
		// Cancel on the result dialog does not undo the order; the list below still grows by one.
		TradeDesk.dialog(ConfirmDialog.class).findViewById(R.id.confirmCancelButton).performClick();
		List<String> orders = TradeDesk.orders();
		assertEquals(before + 1, orders.size());
		// Placed with price 0 and order type O.
		assertEquals("HK;H;700 Buy 0 100 O Waiting", orders.get(orders.size() - 1));
	}

	@Test
	public void sellSideFollowsTheAskInRed() throws Exception {
		desk.openTrade();
		lookUp("700");
		// The body starts blue on the buy side.
		assertEquals(Color.BLUE, desk.background(R.id.main_body));
		desk.click(R.id.sell_radio);
		assertEquals(Color.RED, desk.background(R.id.main_body));
		assertEquals(Color.RED, desk.background(R.id.broker_order));
		assertEquals(price(R.id.sell_price_text), Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
		// Tapping the bid row switches back to buy and to the bid price.
		desk.click(R.id.buy_price_row);
		assertTrue(((RadioButton) desk.view(R.id.buy_radio)).isChecked());
		assertEquals(Color.BLUE, desk.background(R.id.main_body));
		assertEquals(price(R.id.buy_price_text), Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
	}

	@Test
	public void stepButtonsMoveByTicksAndNeverBelowOneLot() throws Exception {
		desk.openTrade();
		lookUp("700");
		float bid = price(R.id.buy_price_text);
		desk.click(R.id.price_minus_button);
		// Minus raises the price by one 0.2 tick and plus lowers it: minus once, then plus twice,
		// ends one tick below the bid.
		assertEquals(bid + 0.2f, Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
		desk.click(R.id.price_plus_button);
		desk.click(R.id.price_plus_button);
		assertEquals(bid - 0.2f, Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
		// At one lot (100) plus is disabled, so the quantity buttons also run the other way: minus
		// raises it to 200.
		assertFalse(desk.view(R.id.quantity_plus_button).isEnabled());
		desk.click(R.id.quantity_minus_button);
		assertEquals("200", desk.selected(R.id.quantity_spinner));
		// BigDecimal keeps the expected 200-share product free of float error.
		assertEquals(String.format(Locale.US, "%,.3f", new BigDecimal(desk.selected(R.id.price_spinner)).multiply(BigDecimal.valueOf(200))),
				desk.text(R.id.total_text));
		desk.click(R.id.quantity_plus_button);
		desk.click(R.id.quantity_plus_button);
		// From 200 the first plus gives 100; the second cannot go below one lot.
		assertEquals("100", desk.selected(R.id.quantity_spinner));
	}

	@Test
	public void clearEmptiesTheForm() throws Exception {
		desk.openTrade();
		lookUp("700");
		desk.click(R.id.clear_button);
		assertEquals("", desk.text(R.id.quantity_input) + desk.text(R.id.name_text) + desk.text(R.id.buy_price_text)
				+ desk.text(R.id.total_text));
		assertEquals(0, ((Spinner) desk.view(R.id.price_spinner)).getCount());
		desk.click(R.id.order_button);
		// With the form cleared, the order button only shows a toast.
		assertEquals("Please enter a stock, a price and a quantity.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionCopiedOnTheAccountPageFillsTheForm() throws Exception {
		Activity account = desk.open("account");
		TabHost tabs = account.findViewById(R.id.tabhost);
		tabs.setCurrentTabByTag("STOCK_PORTFOLIO");
		ViewGroup table = shadowOf(shadowOf(tabs).getSpecByTag("STOCK_PORTFOLIO")).getContentView().findViewById(R.id.positionTable);
		// Positions arrive later, so this waits until the first row has its stock name.
		AppLogin.waitFor(() -> table.getChildCount() > 0 && ((TextView) table.getChildAt(0).findViewById(R.id.positionStockName)).getText().length() > 0);
		table.getChildAt(0).performClick();
		// Clicking a position switches the host to the trade tab.
		assertEquals("trade", desk.hostTab());
		desk.openTrade();
		// The trade page shows the position on the sell side, at the ask, with its 5,000 shares.
		assertEquals("CCB", desk.text(R.id.name_text));
		assertEquals("00939", desk.text(R.id.quantity_input));
		assertTrue(((RadioButton) desk.view(R.id.sell_radio)).isChecked());
		assertEquals(Color.RED, desk.background(R.id.main_body));
		assertEquals(price(R.id.sell_price_text), Float.parseFloat(desk.selected(R.id.price_spinner)), 0.001);
		assertEquals("5,000", desk.selected(R.id.quantity_spinner));
		// the position's quote carries no change
		assertEquals("", desk.text(R.id.change_text));
	}

	@Test
	public void helpAndDisclaimerOpenTheirDialogs() throws Exception {
		desk.openTrade();
		desk.click(R.id.help_button);
		// The help button opens a MessageDialog, and the snapshot detail button opens a
		// DisclaimerDialog.
		assertTrue(TradeDesk.dialog(MessageDialog.class).isShowing());
		desk.click(R.id.snapshot_detail_button);
		assertTrue(TradeDesk.dialog(DisclaimerDialog.class).isShowing());
	}

	/**
	 * Reads a TextView inside a dialog.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
