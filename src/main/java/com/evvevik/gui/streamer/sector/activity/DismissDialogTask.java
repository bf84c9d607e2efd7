package com.evvevik.gui.streamer.sector.activity;

/**
 * The runnable class for dismissing the progress dialog.
 */

final class DismissDialogTask implements Runnable {

	// The streaming sector page activity instance.
	private final StreamingSectorPageActivity activity;
	
	/**
	 * The default constructor of the class.
	 * 
	 * @param activity The streaming sector page activity instance to associate to.
	 */
	DismissDialogTask(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if(StreamingSectorPageActivity.progressDialog != null &&
		   StreamingSectorPageActivity.progressDialog.isShowing()) {
			StreamingSectorPageActivity.progressDialog.dismiss();
		}
	}
}
