/*
 * Drives the market information page in Robolectric through a SnapshotPages helper that is created
 * before each test and closed after it, so each test starts from a freshly opened page. One test
 * clicks sub-menu buttons by view id, then checks the current tag of the page's inner TabHost and
 * whether the sub-menu is visible. The other test clicks a button on the fundamental page and
 * checks that the host switched tabs. It then opens market information and expects that choice to
 * be applied already.
 */
package com.evvevik.gui.snapshot.marketinformation.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.SnapshotPages;
import com.evvevik.gui.snapshot.fundamental.activity.SnapshotFundamentalPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Market information (204): its sub-menu shows indices, sector, top rank or A+H, also when chosen
 * on the fundamental page.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotMarketInformationPageTest {
	/**
	 * Recreated in openHost and closed in closePages, so pages started by one test do not carry
	 * into the next.
	 */
	private SnapshotPages pages;

	@Before
	public void openHost() throws Exception {
		pages = new SnapshotPages(getClass());
	}

	@After
	public void closePages() {
		pages.close();
	}

	@Test
	public void theSubMenuShowsItsPagesTopRankWithoutTheMenu() {
		SnapshotMarketInformationPageActivity page = pages.open("streaming_market_information",
				SnapshotMarketInformationPageActivity.class);
		TabHost tabs = (TabHost) page.findViewById(R.id.tab_host);
		View menu = page.findViewById(R.id.sub_menu);
		page.findViewById(5002).performClick();
		assertEquals("sector", tabs.getCurrentTabTag());
		page.findViewById(5003).performClick();
		assertEquals("top_rank", tabs.getCurrentTabTag());
		assertEquals(View.GONE, menu.getVisibility());
		// The A+H click follows top rank on purpose: it checks that leaving top rank brings back
		// the sub-menu that top rank hid.
		page.findViewById(5005).performClick();
		assertEquals("ah", tabs.getCurrentTabTag());
		assertEquals(View.VISIBLE, menu.getVisibility());
		page.findViewById(5001).performClick();
		assertEquals("indices", tabs.getCurrentTabTag());
	}

	@Test
	public void aPageChosenOnTheFundamentalPageOpensInMarketInformation() {
		SnapshotFundamentalPageActivity fundamental = pages.open("streaming_fundamental", SnapshotFundamentalPageActivity.class);
		fundamental.findViewById(5002).performClick();
		assertEquals("streaming_market_information", pages.host.getTabHost().getCurrentTabTag());

		// The page is opened only after the fundamental click, so it must pick up the choice made
		// elsewhere as it is created, and the tab tag and the checked state of button 5002 must
		// agree.
		SnapshotMarketInformationPageActivity page = pages.open("streaming_market_information",
				SnapshotMarketInformationPageActivity.class);
		assertEquals("sector", ((TabHost) page.findViewById(R.id.tab_host)).getCurrentTabTag());
		assertEquals(true, ((RadioButton) page.findViewById(5002)).isChecked());
	}
}
