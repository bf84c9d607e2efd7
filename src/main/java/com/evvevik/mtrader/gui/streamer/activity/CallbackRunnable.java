/*
 * Posted to run a stored error's handling: run casts callback to AppException and calls handle, so
 * a callback of any other type throws ClassCastException.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.gui.error.AppException;

final class CallbackRunnable implements Runnable
{
	final MainTabActivity activity;
	private final Object callback;

	CallbackRunnable(final MainTabActivity activity, final Object callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		((AppException)callback).handle();
	}
}
