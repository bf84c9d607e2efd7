/*
 * Checks that the FX tab, opened through StreamerPages, shows its title in the main page's header
 * and registers itself in ActivityRegistry. It also checks that the page answers the back key with
 * a LogoutDialog. StreamerPages is created inside the test, so close depends on the test having
 * set it.
 */
package com.evvevik.gui.streamer.fx.activity;

import static com.evvevik.gui.streamer.StreamerPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.streamer.StreamerPages;
import com.evvevik.mtrader.gui.Hosts;
import com.evvevik.util.registry.ActivityRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The FX page (106), a frame with its toolbar, and the back key every page answers alike. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Hosts.RealTabActivity.class, StreamerPages.Tabs.class, StreamerPages.Specs.class })
public class StreamingFXPageTest {
	private StreamerPages pages;

	@After
	public void close() {
		pages.close();
	}

	@Test
	public void theFxPageShowsItsToolbarAndBackAsksToLogOut() throws Exception {
		pages = new StreamerPages(getClass());
		StreamingFXPageActivity fx = pages.tab(StreamingFXPageActivity.class, "streaming_fx");
		assertEquals("FX", text(pages.main.findViewById(R.id.company_header), 100));
		assertTrue(ActivityRegistry.getInstance().getPages().contains(fx));

		// onKeyDown must report the key as handled, and the newest dialog must be a LogoutDialog
		// that is showing.
		assertTrue(fx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
