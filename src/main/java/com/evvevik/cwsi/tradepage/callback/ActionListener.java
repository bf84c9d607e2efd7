package com.evvevik.cwsi.tradepage.callback;

/**
 * Receives confirm, reset and cancel actions, none with arguments.
 */
public interface ActionListener {

	void onConfirmOrder ();
	void onResetOrder ();
	void onCancel ();
}
