package com.evvevik.gui.state;

/**
 * Process-wide state of the screens.
 */
public final class GuiState {

	/** Set once the login page has been shown. */
	public static boolean loginPageShown = false;

	private GuiState() {
	}
}
