package com.evvevik.cwsi.tradepage.callback;

/**
 * Receives buy, sell and cancel actions, none with arguments.
 */
public interface ActionListener {

	void onBuy ();
	void onSell ();
	void onCancel ();
}
