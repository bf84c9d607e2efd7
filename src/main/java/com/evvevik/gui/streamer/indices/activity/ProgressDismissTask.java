/*
 * Handles a response event on the main thread by dismissing any visible progress dialog. It then
 * casts the payload to AppException and checks its code, with one code having its own branch.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.gui.error.AppException;

final class ProgressDismissTask implements Runnable {
    final StreamingIndicesPageActivity activity;
    private final Object data;

    ProgressDismissTask(StreamingIndicesPageActivity aActivity, Object aData) {
        activity = aActivity;
        data = aData;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // A null or non-AppException payload throws here, after the dialog has already been
        // dismissed.
        switch (((AppException) data).getCode()) {
            case 10001:
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
        }
    }
}
