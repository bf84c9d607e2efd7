package com.evvevik.gui.model;

import android.app.Dialog;

/**
 * A dialog a page asks its tab host to close (MenuListener.dismissPopup).
 */
public final class Popup {

	private final Dialog dialog;

	public Popup(Dialog dialog) {
		this.dialog = dialog;
	}

	public final Dialog getDialog() {
		return this.dialog;
	}
}
