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
			// The callback is read and cleared under the owner's lock. If onTimeout throws, callback
			// is still cleared and the exception is printed.
			synchronized (owner)
			{
				if (owner.callback != null)
				{
					try
					{
						owner.callback.onTimeout();
					}
					finally
					{
						owner.callback = null;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
