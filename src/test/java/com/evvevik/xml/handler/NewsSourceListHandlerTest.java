/*
 * Parses a news source list laid out over indented lines and checks that the whitespace between
 * elements neither ends the list early nor adds entries, and that the escaped ampersand in the
 * description comes out as a plain one.
 */
package com.evvevik.xml.handler;

import static org.junit.Assert.assertEquals;

import com.evvevik.news.NewsSource;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The user's news sources as the sign-in service lists them. */
public class NewsSourceListHandlerTest {
	@Test
	public void aListLaidOutOnLinesIsReadWhole() throws Exception {
		// parse's result is cast to the list of sources, hence the suppressed unchecked warning.
		@SuppressWarnings("unchecked")
		List<NewsSource> sources = (List<NewsSource>) new NewsSourceListHandler().parse(new InputSource(new StringReader(
				"<L>\n <Source>\n  <ID>1</ID>\n  <Desp>Company &amp; market</Desp>\n </Source>\n</L>\n")));
		assertEquals(1, sources.size());
		assertEquals(1, sources.get(0).getSourceId());
		assertEquals("Company & market", sources.get(0).getEngDesc());
	}
}
