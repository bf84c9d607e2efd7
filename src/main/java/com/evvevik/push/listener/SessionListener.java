/*
 * Callback that tells a view whether the current session is valid or invalid.
 */
package com.evvevik.push.listener;

public interface SessionListener {
	
	public void onSessionInvalid();
	public void onSessionValid();

}
