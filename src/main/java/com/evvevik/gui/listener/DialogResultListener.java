package com.evvevik.gui.listener;

/**
 * Receives a dialog's result (a gui.model.Popup to close) and dialog events (AppException).
 */
public interface DialogResultListener {

	public void handleDialogResult(Object result);

	public void onDialogEvent(Object event);
}
