package com.evvevik;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test support: lets TabHost and its tab specs run their own code under Robolectric (whose own
 * shadows keep tabs apart from the tab bar), for pages whose tabs hold views. Tabs that hold
 * activities still need the default shadows: Robolectric cannot start activities inside a page.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
