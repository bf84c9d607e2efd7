package com.evvevik.mtrader.gui.snapshot.activity;

import com.evvevik.gui.error.AppException;

/**
 * The Class ResultRunnable.
 * 
 * @hide
 */
final class ResultRunnable implements Runnable {
    private final Object result;
    final SnapshotTabActivity tab;

    /**
     * Instantiates a new result runnable.
     * 
     * @param tab
     *            the tab
     * @param result
     *            the result
     */
    ResultRunnable(SnapshotTabActivity tab, Object result) {
    	this.tab = tab;
        this.result = result;
    }

	/**
	 * The result must be an AppException. Any other type throws ClassCastException on the thread
	 * that runs this.
	 */
	@Override
	public final void run() {
	    ((AppException) this.result).handle();
	}
}
