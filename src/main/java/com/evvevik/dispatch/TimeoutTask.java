package com.evvevik.dispatch;

final class TimeoutTask implements Runnable
{
// Variables
	
	final TimeoutHandler owner;
	
// Constructor
	
	TimeoutTask(TimeoutHandler handler)
	{
		owner = handler;
	}
	
// Public method
	
	@Override
	public final void run()
	{
		try
		{
			// The callback is read without the owner's lock. If onTimeout throws, the exception is
			// dropped and callback stays set.
			if (owner.callback != null)
			{
				owner.callback.onTimeout();
				owner.callback = null;
			}
		}
		catch (Exception e)
		{
		}
	}
}
