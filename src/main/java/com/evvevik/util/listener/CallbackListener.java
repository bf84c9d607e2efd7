package com.evvevik.util.listener;

/**
 * A page that can be closed from outside, e.g. when the app exits.
 */
public interface CallbackListener
{
	void closePage();
}
