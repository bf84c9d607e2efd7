package com.evvevik.gui.snapshot.watchlist.activity;

/**
 * Dismisses the activity's progress dialog only when it exists and is showing, so running this
 * more than once is harmless.
 */
final class DismissProgressTask implements Runnable {

    // the activity is required to get the UI to be updated
    final SnapshotWatchlistPageActivity activity;

    /**
     * The constructor method
     */
    DismissProgressTask(SnapshotWatchlistPageActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void run() {
        if (
                activity.progressDialog != null
                        && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
