package com.evvevik.gui.listener;

/**
 * Asked to leave the screen.
 */
public interface ExitListener {

	public void onExitRequested();
}
