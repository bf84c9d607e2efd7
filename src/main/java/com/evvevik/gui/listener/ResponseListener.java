package com.evvevik.gui.listener;

/**
 * Receives a loader's result, handed on by ChartDataSource (an AppException on failure).
 */
public interface ResponseListener {

	public void onResponse(Object result);
}
