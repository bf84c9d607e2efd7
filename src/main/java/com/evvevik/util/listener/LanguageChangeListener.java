package com.evvevik.util.listener;

/**
 * Sets the captions again after the language is changed (see gui.helper.CaptionHelper).
 */
public interface LanguageChangeListener {

	public void setupViews();
}
