package com.evvevik.cwsi.gui.loading.timer;

import android.os.Message;

import com.evvevik.cwsi.gui.loading.handler.LoadingHandler;

/**
 * Timer that sends a message to the loading handler once the delay has passed
 * 
 */
public final class LoadingTimer implements Runnable {
	/** Loading page to receive message when time out **/
	private LoadingHandler handler = null;
	/** delay time of the timer **/
	private int delayMs = 0;

	/**
	 * Constructor
	 * 
	 * @param handler
	 *            Loading page to receive message when time out
	 */
	public LoadingTimer(LoadingHandler handler) {
		this.handler = handler;
		// The delay is fixed at 3000 ms, so the login page opens about three seconds after each
		// onStart.
		this.delayMs = 3000;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only ends the wait early; the message is still sent.
			Thread.sleep(delayMs);
		} catch (InterruptedException e) {

		}
		// This is an empty pooled message, and the handler ignores its contents.
		Message simulatedMessage = Message.obtain();
		handler.sendMessage(simulatedMessage);
	}
}
