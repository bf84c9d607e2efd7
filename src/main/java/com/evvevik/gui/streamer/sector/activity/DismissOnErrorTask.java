package com.evvevik.gui.streamer.sector.activity;

import com.evvevik.gui.error.AppException;

/**
 * The runnable class that dismisses the progress dialog of the
 * streaming sector page for a given error event.
 */

final class DismissOnErrorTask implements Runnable {

	// The streaming sector page activity instance.
	private final StreamingSectorPageActivity activity;
	
	// The error event instance.
	private final Object event;
	
	/**
	 * Create an instance of DismissOnErrorTask with the provided
	 * instance of StreamingSectorPageActivity.
	 * 
	 * @param activity The streaming sector page activity instance.
	 * @param event The error event instance.
	 */
	DismissOnErrorTask(StreamingSectorPageActivity activity, final Object event) {
		this.activity = activity;
		this.event = event;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		switch(((AppException)event).getCode()) {
			case 10001:
				// Dismiss the progress dialog.
				if(null != StreamingSectorPageActivity.progressDialog && 
				   StreamingSectorPageActivity.progressDialog.isShowing()) {
					StreamingSectorPageActivity.progressDialog.dismiss();
				}
				break;
		}
	}
}
