package com.evvevik.cwsi.gui.loading.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.cwsi.gui.loading.activity.LoadingPageActivity;

/**
 * This class is the handler class to receive the message when the loading page times out.
 * 
 */
public final class LoadingHandler extends Handler {
	/** holds the activity that uses the handler **/
	private LoadingPageActivity activity = null;

	/**
	 * Constructor for the handler
	 * 
	 * @param activity
	 *            The activity that uses the handler
	 */
	public LoadingHandler(LoadingPageActivity activity) {
		// The handler is created on the thread that runs onStart, so handleMessage runs on that
		// thread's looper and not on the timer thread.
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object object = msg.obj;
		// The message carries no data. Any message means the delay is over.
		activity.notifyLoadingDone();

	}
}
