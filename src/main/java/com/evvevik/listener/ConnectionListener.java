/*
 * Declares callbacks for accepted or rejected login, login from elsewhere and middleware
 * connection loss.
 */
package com.evvevik.listener;

public interface ConnectionListener
{
// Methods
	
    public abstract void onLoggedInElsewhere();
    
    public abstract void onLoginRejected();
    
    public abstract void onLoginAccepted();
    
    public abstract void onMiddlewareConnectionLost();
}
