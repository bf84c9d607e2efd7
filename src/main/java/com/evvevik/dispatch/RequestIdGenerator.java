/*
 * Builds request ids as the user index, a literal "0", then a per-process counter: user index 7
 * and counter 12 give "7012". The method is synchronized, so two threads never receive the same
 * counter value.
 */
package com.evvevik.dispatch;

import com.evvevik.feed.session.UserSession;

public final class RequestIdGenerator
{
// Variables

	private static final RequestIdGenerator instance = new RequestIdGenerator();
	private int counter = 0;
	
// Singleton implementation
	
	public static RequestIdGenerator getInstance()
	{
		return instance;
	}
	
// Methods
	
	public final synchronized String nextRequestId()
	{
		return UserSession.getInstance().getUserIndex() + "0" + String.valueOf(counter++);
	}

}
