package com.evvevik.gui.listener;

/**
 * Asked to close a popup the host shows (a gui.model.Popup).
 */
public interface MenuListener {

	public void dismissPopup(Object popup);
}
