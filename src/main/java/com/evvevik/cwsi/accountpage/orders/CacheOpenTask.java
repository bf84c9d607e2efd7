/*
 * Shows the shared loading dialog for a PortfolioView unless one is already stored in
 * OrderStatus.progressDialog; a failure to show is swallowed and leaves the field null for a later
 * retry.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class CacheOpenTask implements Runnable {
	final PortfolioView owner;

	CacheOpenTask(final PortfolioView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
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
