package com.evvevik.gui.listener;

/**
 * Told when the user confirms a dialog (MessageDialog's yes, the disclaimer's accept).
 */
public interface DialogCallback {

	void onConfirm();
}
