/*
 * Checks the indices page, nested two levels deep: host, market information page, then its indices
 * tab. The RealTabHost and ActivityTab shadows make SnapshotPages.open show the tab and start the
 * page with the intent it hands over. Setup waits for WatchlistRegistry to connect, because the
 * host's reference lists include the local indices. group builds a row straight from the adapter
 * and clickGroup clicks it at its flat position; the tests cover the local index rows, an index's
 * constituents page leading to the quote tab, and the world indices tab.
 */
package com.evvevik.gui.snapshot.indices.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.ActivityTab;
import com.evvevik.AppLogin;
import com.evvevik.RealTabHost;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.marketinformation.activity.SnapshotMarketInformationPageActivity;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.market.manager.WatchlistRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The indices page (206, in market information): the local indices with their snapshot quotes and
 * charts, an index's constituents page, and the world indices, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, ActivityTab.class })
public class SnapshotIndicesPageTest {
	private SnapshotPages pages;
	private SnapshotIndicesPageActivity page;

	@Before
	public void openPage() throws Exception {
		// A fresh SnapshotPages per test starts the host again, while the login is kept for the
		// whole class.
		pages = new SnapshotPages(getClass());
		// the host has asked the reference lists, the local indices among them
		AppLogin.waitFor(() -> WatchlistRegistry.getInstance().isConnected());
		SnapshotMarketInformationPageActivity info = pages.open("streaming_market_information",
				SnapshotMarketInformationPageActivity.class);
		page = pages.open(info, "indices", SnapshotIndicesPageActivity.class);
	}

	@After
	public void closePages() {
		pages.close();
	}

	private View group(int position) {
		// A null convertView makes the adapter build a new row on every call, so each read
		// reflects the adapter's current data.
		return page.localIndexAdapter.getGroupView(position, false, null, page.localListView);
	}

	private void clickGroup(int position) {
		// The flat list position differs from the group index once a group above it is expanded,
		// and performItemClick needs the flat one.
		int flat = page.localListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position));
		page.localListView.performItemClick(group(position), flat, position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theLocalIndicesShowTheirQuotesAndCharts() throws Exception {
		// The rows appear before their quotes arrive, so the wait is on the first index's last
		// price.
		AppLogin.waitFor(() -> text(group(0), R.id.index_group_last).length() > 0);
		// Four groups: three indices and a disclaimer row at the end.
		assertEquals(4, page.localIndexAdapter.getGroupCount());
		// named in the quote language, traditional Chinese until the user sets another
		assertEquals("恒生指數", text(group(0), R.id.index_group_name));
		// The index level is allowed 4% either side of 17250.4.
		assertEquals(17250.4F, Float.parseFloat(text(group(0), R.id.index_group_last)), 17250.4F * 0.04F);
		// HSCCI is not calculated now
		assertEquals(Color.GRAY, ((TextView) group(2).findViewById(R.id.index_group_name)).getCurrentTextColor());
		assertEquals(page.getString(R.string.index_disclaimer), text(group(3), R.id.index_group_name));

		clickGroup(0);
		// Expanding the first index loads its single child asynchronously.
		AppLogin.waitFor(() -> page.localIndexAdapter.getChildrenCount(0) == 1);
		// Clicking the disclaimer row opens the DisclaimerDialog instead of expanding.
		clickGroup(3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);

		// shown again, the list holds each index once
		pages.coverAndShow(page);
		// After the pause, stop, restart and resume, the count is still four, so resuming does not
		// add the rows again.
		assertEquals(4, page.localIndexAdapter.getGroupCount());
	}

	@Test
	public void anIndexOpensItsConstituentsWhoseStockOpensTheQuotePage() throws Exception {
		// The constituent button flips the page's view flipper to its web view and loads that
		// index's constituents address.
		group(1).findViewById(R.id.local_index_constituent_button).performClick();
		assertEquals(R.id.local_index_webview, page.viewFlipper.getCurrentView().getId());
		String url = shadowOf((WebView) page.viewFlipper.getCurrentView()).getLastLoadedUrl();
		assertTrue(url, url.contains("/Quote/IndexConsti?index=HSCEI&b=236&u=qssnap&tgt="));
		assertTrue(url, url.endsWith("&a=2&realtime=0&platform=Android&rate=10"));

		// the page's script hands a stock to the app
		page.setStockCodeFromWeb("00939");
		TabHost tabs = pages.host.getTabHost();
		// Handing a stock code to the page switches the host to its quote tab asynchronously,
		// hence the wait.
		AppLogin.waitFor(() -> "streaming_quote".equals(tabs.getCurrentTabTag()));
		SnapshotQuotePageActivity quote = pages.open("streaming_quote", SnapshotQuotePageActivity.class);
		// The quote page is started with the intent of the quote tab and shows the handed code
		// with its name once its quote arrives.
		AppLogin.waitFor(() -> ((TextView) quote.findViewById(R.id.quote_name)).getText().toString().equals("00939 CCB"));
	}

	@Test
	public void theWorldTabListsTheWorldIndices() throws Exception {
		((TabHost) page.findViewById(R.id.indices_tab_host)).setCurrentTabByTag("world_indices");
		// The world adapter is created only once the world tab is shown, so the test waits for it
		// to exist.
		AppLogin.waitFor(() -> page.worldIndexAdapter != null);
		// Five rows: four indices and the disclaimer row, checked at position 4.
		assertEquals(5, page.worldIndexAdapter.getCount());
		View dow = page.worldIndexAdapter.getView(0, null, page.worldListView);
		assertEquals("Dow Jones", text(dow, R.id.world_index_name));
		// The first world index is allowed 4% either side of 38950.2.
		assertEquals(38950.2F, Float.parseFloat(text(dow, R.id.world_index_last)), 38950.2F * 0.04F);
		assertEquals(page.getString(R.string.index_disclaimer),
				text(page.worldIndexAdapter.getView(4, null, page.worldListView), R.id.world_index_name));
	}
}
