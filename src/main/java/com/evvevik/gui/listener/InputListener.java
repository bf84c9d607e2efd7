package com.evvevik.gui.listener;

/**
 * Gets the three fields of InputDialog on submit, or is told of a cancel.
 */
public interface InputListener {

	void onSubmit(String oldValue, String newValue, String confirmValue);

	void onCancel();
}
