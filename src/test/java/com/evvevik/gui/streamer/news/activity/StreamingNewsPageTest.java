/*
 * Drives the news tab inside the streaming host built by StreamerPages, checking how the news
 * sources turn into radio buttons and how each pick reloads the page's WebView. The first test
 * waits for the source group and a first URL. It then changes the group through the spinner, the
 * source through a radio button and the stock through the search field, reading each new query
 * from the last URL the WebView shadow loaded. The second test passes showNewsList an empty
 * NewsList and expects a single default button.
 */
package com.evvevik.gui.streamer.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import com.evvevik.AppLogin;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.model.NewsList;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.mtrader.gui.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news page (103): the user's sources from the sign-in stand-in, then the news list page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingNewsPageTest {
	private StreamerPages pages;

	@After
	public void close() {
		pages.close();
	}

	@Test
	public void theSourcesBecomeTabsThatLoadTheirNewsList() throws Exception {
		pages = new StreamerPages(getClass());
		StreamingNewsPageActivity news = pages.tab(StreamingNewsPageActivity.class, "streaming_news");
		WebView list = news.findViewById(R.id.newsContentWebView);
		// Waits for both the source group and a first loaded URL, so the checks below read a page
		// that has finished its first load rather than a half-built one.
		AppLogin.waitFor(() -> news.findViewById(R.id.marketGroup) != null && shadowOf(list).getLastLoadedUrl() != null);
		RadioGroup sources = news.findViewById(R.id.marketGroup);
		assertEquals(3, sources.getChildCount());
		assertEquals("Company announcements", ((RadioButton) sources.getChildAt(0)).getText().toString());
		assertEquals("Market news", ((RadioButton) sources.getChildAt(2)).getText().toString());
		// With no pick yet, the first source and its first group are loaded (source=1, group=11),
		// and stock stays 0 until a code is searched.
		assertTrue(shadowOf(list).getLastLoadedUrl(),
				shadowOf(list).getLastLoadedUrl().contains("/News/List?source=1&group=11&stock=0&b=236&u=qsmarket&tgt="));

		// a source's groups are picked in the spinner
		AppLogin.select(news.findViewById(R.id.watchlistSpinner), 1);
		// Spinner position 1 moves only the group, from 11 to 12, while the source stays 1.
		assertTrue(shadowOf(list).getLastLoadedUrl().contains("?source=1&group=12&stock=0&"));

		sources.getChildAt(2).performClick();
		// The main looper is idled before the URL is read, so work posted by the source change
		// runs first; the source becomes 2 and the group resets to that source's first, 21.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(list).getLastLoadedUrl().contains("?source=2&group=21&stock=0&"));

		((EditText) news.findViewById(R.id.stockTextInput)).setText("700");
		news.findViewById(R.id.stockSearchButton).performClick();
		// The search keeps source 2 and group 21 and puts the typed code into stock.
		assertTrue(shadowOf(list).getLastLoadedUrl().contains("?source=2&group=21&stock=700&"));
	}

	@Test
	public void aUserWithoutSourcesGetsTheDefaultTab() throws Exception {
		pages = new StreamerPages(getClass());
		StreamingNewsPageActivity news = pages.tab(StreamingNewsPageActivity.class, "streaming_news");
		AppLogin.waitFor(() -> news.findViewById(R.id.marketGroup) != null);
		NewsList none = new NewsList();
		none.setItems(new ArrayList<WatchlistItem>());
		// showNewsList is called directly with an empty item list, which replaces the sources from
		// sign-in, so the page must fall back to one button.
		news.showNewsList(none);
		RadioGroup sources = news.findViewById(R.id.marketGroup);
		assertEquals(1, sources.getChildCount());
		// The fallback button is checked by its layout id, cnyiRadioButton, not by its text.
		assertEquals(R.id.cnyiRadioButton, sources.getChildAt(0).getId());
	}
}
