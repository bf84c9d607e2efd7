/*
 * Handles a response status on the handler's thread after onResponse posts it. It dismisses the
 * shared progress dialog if it is showing, then switches on the status code; the status must be an
 * AppException, or the cast throws.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.error.AppException;

final class StatusRunnable implements Runnable{
	
	final SnapshotIndicesPageActivity activity;
	private final Object status;			

	StatusRunnable(SnapshotIndicesPageActivity activity, Object status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run() {

		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (((AppException) this.status).getCode()) {
		
		case 10001:
			if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}

}
