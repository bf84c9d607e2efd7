package com.evvevik.dispatch;

import android.os.Handler;

import com.evvevik.feed.config.FeedConfig;
import com.evvevik.listener.TimeoutCallback;

public final class TimeoutHandler
{
	// Variables

	private static TimeoutHandler instance = new TimeoutHandler();

	private Handler handler = null;
	private Runnable timeoutTask = null;
	TimeoutCallback callback = null;

	// Singleton initializer

	public TimeoutHandler()
	{
		// The Handler binds to the looper of the thread that first loads this class.
		handler = new Handler();
		timeoutTask = new TimeoutTask(this);
	}

	public static TimeoutHandler getInstance()
	{
		return instance;
	}

	// Methods

	public final synchronized void schedule(TimeoutCallback newCallback)
	{
		callback = newCallback;
		// The delay is FeedConfig.replyTimeoutSeconds seconds, e.g. 30 gives 30000 ms. An earlier post is
		// removed first, so only the latest schedule fires.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, 1000 * FeedConfig.replyTimeoutSeconds);
	}

	public final synchronized void cancel()
	{
		// Clears the callback and removes every pending post of the task.
		callback = null;
		handler.removeCallbacks(timeoutTask);
	}
}
