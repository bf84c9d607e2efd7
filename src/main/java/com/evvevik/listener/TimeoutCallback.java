/*
 * TimeoutHandler.schedule stores one callback; TimeoutTask calls onTimeout at most once, then
 * clears it.
 */
package com.evvevik.listener;

public interface TimeoutCallback
{
// Method
	
    public abstract void onTimeout();
}
