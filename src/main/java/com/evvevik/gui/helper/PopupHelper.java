package com.evvevik.gui.helper;

import com.evvevik.gui.model.Popup;

public final class PopupHelper {

	private PopupHelper() {
	}

	/**
	 * Closes the popup's dialog if it is still shown.
	 */
	public static void dismiss(Popup popup) {
		if (popup.getDialog() != null && popup.getDialog().isShowing()) {
			popup.getDialog().dismiss();
		}
	}
}
