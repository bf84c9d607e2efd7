package com.evvevik.gui.callback;

/**
 * Asked to close the page.
 */
public interface PageListener {

	public void onClose();
}
