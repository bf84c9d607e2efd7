package com.evvevik.cwsi.tradepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.activity.SnapshotTradePage;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.OrderListener;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.RequestIdProvider;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the trade pages: the user logs in once, each test opens the host the login leads
 * to and starts pages with the intents of its tabs ("trade" is page 302), works them as a trader
 * does and at its end pauses and stops the pages. Robolectric keeps a TabHost's views out of the
 * window, so the order form is read from the trade page's one tab.
 */
public final class TradeDesk {
	private final ActivityController<? extends Activity> hostPage;
	private ActivityController<? extends Activity> shown;
	private final List<ActivityController<? extends Activity>> covered = new ArrayList<ActivityController<? extends Activity>>();
	public final Activity host;
	public Activity page;
	private View form;

	public TradeDesk(String name, String password) throws Exception {
		hostPage = start(AppLogin.once(name, password));
		host = hostPage.get();
		// a trader opens the trade tab once the host has the quote service's spread tables
		AppLogin.waitFor(() -> WatchlistRegistry.getInstance().isConnected());
	}

	/**
	 * Starts the page of the host's tab with this tag, with the intent the host gives it; the page
	 * shown before is paused, as on a change of tab.
	 */
	public Activity open(String tag) throws Exception {
		if (shown != null) {
			covered.add(shown.pause());
		}
		TabHost tabs = host.findViewById(android.R.id.tabhost);
		shown = start(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
		return shown.get();
	}

	/** Opens the trade tab's page and its order form. */
	public void openTrade() throws Exception {
		page = open("trade");
		TabHost tabs = page.findViewById(page instanceof SnapshotTradePage ? R.id.snapshot_tab_host : R.id.streaming_tab_host);
		form = shadowOf(shadowOf(tabs).getSpecByTag("LOCAL_TRADE")).getContentView();
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup();
	}

	/** The page shown is covered and shown again, as when the trader leaves the app and comes back. */
	public void comeBack() {
		shown.pause().stop().restart().resume();
	}

	/** Pauses and stops the pages and the host. */
	public void close() {
		if (shown != null) {
			shown.pause().stop();
		}
		for (ActivityController<? extends Activity> page : covered) {
			page.stop();
		}
		hostPage.pause().stop();
	}

	/** The host's tab shown now. */
	public String hostTab() {
		return ((TabHost) host.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View view = form.findViewById(id);
		return (T) (view != null ? view : page.findViewById(id));
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public String selected(int spinner) {
		return String.valueOf(((Spinner) view(spinner)).getSelectedItem());
	}

	public int background(int id) {
		return ((ColorDrawable) view(id).getBackground()).getColor();
	}

	public void click(int id) {
		view(id).performClick();
	}

	/** Touches the field, which brings up the app's keypad, and types the keys on it. */
	public void type(int field, String keys) {
		view(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		keys(page.getWindow().getDecorView(), keys);
	}

	/** Touches the dialog's field, which brings up the app's keypad, and types the keys on it. */
	public static void type(Dialog dialog, int field, String keys) {
		dialog.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		keys(dialog.getWindow().getDecorView(), keys);
	}

	/** Presses keys of the keypad shown under root: digits, '.' and '\n' for Enter. */
	private static void keys(View root, String keys) {
		for (char key : keys.toCharArray()) {
			int id = key == '\n' ? R.id.buttonEnter : key == '.' ? R.id.buttonDecimal
					: new int[] {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
							R.id.button6, R.id.button7, R.id.button8, R.id.button9}[key - '0'];
			shown(root, id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
	}

	/** The view with this id that shows (hidden keypads stay in the window). */
	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog of this type shown last, once it shows. */
	public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
		AppLogin.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** Waits until no progress dialog shows. */
	public static void settled() throws InterruptedException {
		AppLogin.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/**
	 * Today's orders of the user at the middleware, as its order list gives them: stock, side, price,
	 * quantity, type, state.
	 */
	public static List<String> orders() throws InterruptedException {
		List<String> orders = new CopyOnWriteArrayList<String>();
		AtomicBoolean end = new AtomicBoolean();
		byte id = RequestIdProvider.getInstance().nextId();
		ResponseDispatcher.getInstance().addOrderListener(id, new OrderListener() {
			@Override
			public void onOrder(OrderReply o) {
				orders.add(o.getCurrency() + " " + (o.getBuy() ? "Buy" : "Sell") + " " + o.getPrice() + " " + o.getQuantity()
						+ " " + o.getTimestamp() + " " + o.getStatus());
			}

			@Override
			public void onOrderReset() {
			}

			@Override
			public void onOrderClosed() {
				end.set(true);
			}
		});
		String today = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.BASIC_ISO_DATE);
		MiddlewareSender.getInstance().sendLoadOrders(today, today);
		AppLogin.waitFor(end::get);
		ResponseDispatcher.getInstance().removeOrderListener(id);
		RequestIdProvider.getInstance().release(id);
		return orders;
	}
}
