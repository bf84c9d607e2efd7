package com.evvevik.gui.listener;

/**
 * Receives the news list once it is loaded.
 */
public interface DataListener {

	public void onNewsLoaded(Object news);
}
