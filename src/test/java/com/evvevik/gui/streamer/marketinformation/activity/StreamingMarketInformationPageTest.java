/*
 * Tests the market information tab and the sub-pages held in its inner TabHost. The sub helper
 * starts each sub-page with the intent from its tab spec and market as its parent, so sub-pages
 * can reach the market page and the main tab. Web pages are checked by the address loaded in a
 * container's first WebView, lists by the views their adapters build, and hand-offs by the main
 * tab's current tag. open reopens the market page for each test, and close shuts the pages started
 * during it.
 */
package com.evvevik.gui.streamer.marketinformation.activity;

import static com.evvevik.gui.streamer.StreamerPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.gui.streamer.ah.activity.StreamingAHPageActivity;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;
import com.evvevik.gui.streamer.toprank.activity.StreamingTopRankPageActivity;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.listener.JavaScriptListener;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Market information (104) and its pages: indices (111), top rank (110), sector (112) and A+H (113),
 * against the feed, list and chart stand-ins; web pages are checked by the address they load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingMarketInformationPageTest {
	private StreamerPages pages;
	private StreamingMarketInformationPageActivity market;

	@Before
	public void open() throws Exception {
		pages = new StreamerPages(getClass());
		market = pages.tab(StreamingMarketInformationPageActivity.class, "streaming_market_information");
	}

	@After
	public void close() {
		pages.close();
	}

	private TabHost subPages() {
		return market.findViewById(R.id.Tabhost01);
	}

	// Reads the intent from Robolectric's record of the tab spec, which the Specs shadow keeps
	// while also running the real setContent.
	private <T extends Activity> T sub(Class<T> page, String tag) {
		return pages.open(page, shadowOf(shadowOf(subPages()).getSpecByTag(tag)).getContentAsIntent(), market);
	}

	private void keypad(int id) {
		((RadioButton) market.findViewById(id)).performClick();
	}

	// Uses the container's first child, which must be a WebView or the cast fails.
	private static String url(View container) {
		return shadowOf((WebView) ((ViewGroup) container).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void theKeypadPicksASubPageAndTopRankGoesBackToTheLastOne() throws Exception {
		keypad(5002);
		assertEquals("sector", subPages().getCurrentTabTag());
		keypad(5003);
		assertEquals("top_rank", subPages().getCurrentTabTag());
		// Choosing top rank hides the tab container.
		assertEquals(View.GONE, market.findViewById(R.id.tabContainer).getVisibility());

		StreamingTopRankPageActivity rank = sub(StreamingTopRankPageActivity.class, "top_rank");
		View web = rank.findViewById(R.id.web_view_container);
		assertTrue(url(web), url(web).contains("/Quote/TopRank?sector=S&category=GAIN&b=236&u=qsmarket&tgt="));
		((RadioButton) rank.findViewById(8002)).performClick();
		((RadioButton) rank.findViewById(7005)).performClick();
		assertTrue(url(web), url(web).contains("?sector=H&category=LOSS&"));

		// Header button 102 on the main page returns from top rank to the sub-page chosen before
		// it, sector, both as the checked button and as the current tab.
		pages.main.findViewById(R.id.company_header).findViewById(102).performClick();
		assertTrue(((RadioButton) market.findViewById(5002)).isChecked());
		assertEquals("sector", subPages().getCurrentTabTag());
	}

	@Test
	public void localIndicesStreamTheirValuesShowTheirChartAndConstituents() throws Exception {
		StreamingIndicesPageActivity indices = sub(StreamingIndicesPageActivity.class, "indices");
		ExpandableListView list = indices.findViewById(R.id.local_indices_list);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// There are four groups, but only the first three are waited on for values, so the fourth
		// is not expected to show one.
		assertEquals(4, rows.getGroupCount());
		AppLogin.waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				if (text(rows.getGroupView(i, false, null, list), R.id.local_index_value).isEmpty()) {
					return false;
				}
			}
			return true;
		});
		assertEquals("HSI", text(rows.getGroupView(0, false, null, list), R.id.local_index_name));
		assertEquals("HSIF", text(rows.getGroupView(2, false, null, list), R.id.local_index_name));

		// left for another page and back (paused only), the list is kept
		pages.switchAwayAndBack();
		assertEquals(4, rows.getGroupCount());

		// Clicking group 0 opens it; its first child's chart image loads later, so it is waited
		// for before the child is read.
		list.performItemClick(null, 0, 0);
		AppLogin.waitFor(() -> ((ImageView) rows.getChildView(0, 0, true, null, list).findViewById(R.id.local_index_chart)).getDrawable() != null);
		View child = rows.getChildView(0, 0, true, null, list);
		assertEquals("Hang Seng Index", text(child, R.id.local_index_detail));
		// The detail item flips the view to the constituents WebView, whose address carries the
		// index id.
		child.findViewById(R.id.local_index_item).performClick();
		WebView consti = indices.findViewById(R.id.index_consti_web_view);
		assertEquals(consti, ((ViewFlipper) indices.findViewById(R.id.local_indices_flipper)).getCurrentView());
		assertTrue(shadowOf(consti).getLastLoadedUrl().contains("/Quote/IndexConsti?index=100001&b=236"));

		// The last position in the list opens the disclaimer, which is then dismissed.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void worldIndicesListTheirValues() throws Exception {
		StreamingIndicesPageActivity indices = sub(StreamingIndicesPageActivity.class, "indices");
		((TabHost) indices.findViewById(R.id.indices_tab_host)).getTabWidget().getChildAt(1).performClick();
		ListView list = indices.findViewById(R.id.world_indices_list);
		AppLogin.waitFor(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(5, rows.getCount());
		View dow = rows.getView(0, null, list);
		assertEquals("Dow Jones Industrial Average", text(dow, R.id.world_index_name));
		// the stand-in moves it along the day, at most 4% from the previous close
		assertEquals(38950.2f, Float.parseFloat(text(dow, R.id.world_index_last)), 38950.2f * 0.04f);
		list.performItemClick(null, 4, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void theSectorListOpensASectorPage() throws Exception {
		StreamingSectorPageActivity sector = sub(StreamingSectorPageActivity.class, "sector");
		ListView list = sector.findViewById(R.id.streaming_sector_page_list);
		AppLogin.waitFor(() -> list.getAdapter() != null);
		ArrayList<String> names = new ArrayList<String>();
		// Each row is built from the adapter to read its label, so the test does not depend on
		// which rows the list has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.streaming_sector_page_list_item_label));
		}
		assertEquals("[Financials, Properties & Construction, Information Technology, Utilities]", names.toString());

		// Clicking the sector at position 2 switches the sector page's tabs to specify_sector and
		// loads a search for that sector.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		TabHost tabs = sector.findViewById(R.id.streaming_sector_page_tabhost);
		assertEquals("specify_sector", tabs.getCurrentTabTag());
		assertTrue(url(sector.findViewById(R.id.streaming_sector_page_web_container)).contains("/Quote/SectorSearch?sector=IT&b=236"));
		// Header button 102 takes the sector page back to its sector_name tab.
		pages.main.findViewById(R.id.company_header).findViewById(102).performClick();
		assertEquals("sector_name", tabs.getCurrentTabTag());
	}

	@Test
	public void theAhPageLoadsAndEveryWebPageHandsAStockToTheQuoteTab() throws Exception {
		StreamingAHPageActivity ah = sub(StreamingAHPageActivity.class, "ah");
		assertTrue(url(ah.findViewById(R.id.WEB_CONTAINER)).contains("/Quote/AHShares?b=236&u=qsmarket&tgt="));

		// The four sub-pages all implement JavaScriptListener, so each is driven through the same
		// two calls a web page makes.
		JavaScriptListener[] web = { ah, sub(StreamingTopRankPageActivity.class, "top_rank"),
				sub(StreamingSectorPageActivity.class, "sector"), sub(StreamingIndicesPageActivity.class, "indices") };
		for (JavaScriptListener page : web) {
			// The main tab is reset before each call, so a switch to streaming_quote can only come
			// from the page under test.
			pages.main.getTabHost().setCurrentTabByTag("streaming_market_information");
			page.setStockCodeFromWeb("00700.HK");
			// Idling the main looper runs the work the call posted, which has to finish before the
			// tab check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page.getClass().getSimpleName(), "streaming_quote", pages.main.getTabHost().getCurrentTabTag());
			page.showDisclaimer();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(page.getClass().getSimpleName(), ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
			ShadowDialog.getLatestDialog().dismiss();
			// Clearing the dialog record keeps the next page's check from passing on this page's
			// dialog.
			ShadowDialog.reset();
		}
		// The code, suffix included, passes through ContextRegistry. The quote page then shows it
		// as 00700 in its input, with a lot size of 100.
		assertEquals("00700.HK", ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_CODE"));
		StreamingQuotePageActivity quote = pages.tab(StreamingQuotePageActivity.class, "streaming_quote");
		AppLogin.waitFor(() -> text(quote.getWindow().getDecorView(), R.id.quote_lot_size).equals("100"));
		assertEquals("00700", ((EditText) quote.findViewById(R.id.quote_stock_code_input)).getText().toString());
	}
}
