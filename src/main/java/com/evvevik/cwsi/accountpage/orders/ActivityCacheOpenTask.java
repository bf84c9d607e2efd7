/*
 * Shows the shared loading dialog for a TransactionHistoryView and keeps it in
 * OrderStatus.progressDialog, the same static field the portfolio tasks use.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class ActivityCacheOpenTask implements Runnable {
	final TransactionHistoryView owner;

	ActivityCacheOpenTask(final TransactionHistoryView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The null check keeps repeated posts from stacking dialogs; a failure to show leaves the
		// field null, so a later post retries.
		if (OrderStatus.progressDialog == null) {
			try {
				OrderStatus.progressDialog = ConnectionUtil.showProgress(this.owner.activity,
						this.owner.activity.getText(R.string.loadingMessage).toString(),
						OrderStatus.cancelListener);
			} catch (Exception e) {
			}
		}
	}
}
