package com.evvevik.listener;

/**
 * Four argument-free callbacks covering connect, disconnect, reset and error.
 */
public interface ConnectionListener
{
// Methods
	
    public abstract void onConnected();
    
    public abstract void onDisconnected();
    
    public abstract void onReset();
    
    public abstract void onError();
}
