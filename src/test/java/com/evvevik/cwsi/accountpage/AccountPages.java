package com.evvevik.cwsi.accountpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.ActivityTab;
import com.evvevik.AppLogin;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.dispatch.MiddlewareSender;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the account pages: opens page 303 as its host's "Account" tab does, drives its
 * tabs as a trader taps them and reads what they show.
 */
public final class AccountPages {
	private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	public final Activity host;
	public final Activity page;

	/**
	 * Logs the user in (once while the same user's tests run), opens the host the login opened,
	 * taps its Account tab, starts the page the tab shows and waits for today's orders.
	 */
	public AccountPages(String name, String password) throws Exception {
		// spinners as on a device: a new selection reaches the listener at the next layout
		// (Robolectric's own tell it at once, on every setSelection)
		System.setProperty(REAL_SPINNERS, "true");
		host = start(AppLogin.once(name, password));
		host.findViewById(1012).performClick();
		page = start(ActivityTab.shown);
		// replies are not matched to requests: a tab tapped before these are in would get them too
		loaded();
	}

	private Activity start(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		started.add(0, c);
		return c.get();
	}

	/** Pauses and stops the page and its host, as the system does when they are covered. */
	public void close() {
		for (ActivityController<?> c : started) {
			c.pause().stop();
		}
		System.clearProperty(REAL_SPINNERS);
	}

	/** The trader leaves the page (another app covers it)... */
	public void leave() {
		started.get(0).pause().stop();
	}

	/** A window over the page pauses it, without a stop, until it closes. */
	public void cover() {
		started.get(0).pause();
	}

	public void uncover() {
		started.get(0).resume();
	}

	/** ...and comes back to it. */
	public void comeBack() throws InterruptedException {
		started.get(0).restart().resume();
		loaded();
	}

	/** Waits until the page's loading dialog is gone. */
	public static void loaded() throws InterruptedException {
		AppLogin.waitFor(() -> OrderStatus.progressDialog == null);
	}

	/** Taps the page's tab with this tag and hands back what it shows. */
	public View tab(String tag) {
		TabHost tabs = (TabHost) page.findViewById(R.id.tabhost);
		tabs.setCurrentTabByTag(tag);
		return tabs.getCurrentView();
	}

	/** What the page's current tab shows. */
	public View current() {
		return ((TabHost) page.findViewById(R.id.tabhost)).getCurrentView();
	}

	/** Every text shown under a view, one line a row of a list. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
				out.append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		} else if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		}
	}

	public static void waitForText(View view, String text) throws InterruptedException {
		AppLogin.waitFor(() -> texts(view).contains(text));
	}

	/** The dialog shown last, and its texts. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String dialogTexts() {
		return texts(dialog().getWindow().getDecorView());
	}

	/** Waits for the dialog that holds a view of this id. */
	public static Dialog dialogWith(int id) throws InterruptedException {
		AppLogin.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
		return dialog();
	}

	/** Runs the page's next frames (layouts), as a device does between two taps. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Places a limit order at the middleware as the trade page does. */
	public static void placeOrder(boolean buy, int code, String price, String quantity) throws Exception {
		MiddlewareSender.getInstance().confirmNewOrder(buy, code, price, quantity, "L");
	}

	/**
	 * A buy of 700 under 21 newer sells of 5: on page 2 by time, on page 1 by buy/sell, where its
	 * row shows the name once the list has asked for it.
	 */
	public static void placeABuyUnderAPageOfSells() throws Exception {
		placeOrder(true, 700, "367.60", "100");
		Thread.sleep(1100);
		for (int i = 0; i < 21; i++) {
			placeOrder(false, 5, "62." + (10 + i), "400");
		}
		Thread.sleep(300);
	}

	/**
	 * Sorts a list holding those orders by buy/sell, taps the buttons given after it, then opens the
	 * modify panel of a buy the page shows.
	 */
	public static void sortBySideAndModifyTheBuy(View list, int sortRadio, int... thenTaps) throws InterruptedException {
		row(list, "62.300");
		list.findViewById(sortRadio).performClick();
		for (int tap : thenTaps) {
			list.findViewById(tap).performClick();
		}
		row(list, "TENCENT").performClick();
		dialog().findViewById(R.id.modify_button).performClick();
		assertShows(list, "00700 TENCENT");
	}

	/** Taps a list's refresh button once the orders placed have reached the middleware. */
	public static void refresh(View list, int button) throws InterruptedException {
		Thread.sleep(300);
		list.findViewById(button).performClick();
	}

	/** Waits for the table row under a view that shows this text. */
	public static View row(View view, String text) throws InterruptedException {
		View[] found = new View[1];
		AppLogin.waitFor(() -> (found[0] = find(view, text)) != null);
		return found[0];
	}

	/** The rows of the table under a view, one text each. */
	public static List<String> rows(View view) {
		List<String> rows = new ArrayList<String>();
		for (View row : rowViews(view)) {
			rows.add(texts(row));
		}
		return rows;
	}

	private static View find(View view, String text) {
		for (View row : rowViews(view)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	private static List<View> rowViews(View view) {
		List<View> rows = new ArrayList<View>();
		if (view instanceof TableRow && view.getParent() instanceof TableLayout) {
			rows.add(view);
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(rowViews(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}

	public static void assertShows(View view, String... texts) {
		String shown = texts(view);
		for (String text : texts) {
			assertTrue("missing " + text + " in: " + shown, shown.contains(text));
		}
	}
}
