package com.evvevik.gui.listener;

import android.widget.RadioGroup;

/**
 * Gives the radio bar that switches the host's tabs.
 */
public interface TabGroupProvider {

	public RadioGroup getTabBar();
}
