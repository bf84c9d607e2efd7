package com.evvevik.gui.listener;

/**
 * Told when the button of a dialog that does not close itself is pressed (ContactDialog).
 */
public interface ActionListener {

	void onAction();
}
