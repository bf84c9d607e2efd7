/*
 * Holds one MarketResponse and passes it to the owning PortfolioView's addPosition when the
 * runnable is run.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.trade.reply.MarketResponse;

final class ResultDispatchTask implements Runnable {
	final PortfolioView owner;
	private final MarketResponse result;

	ResultDispatchTask(final PortfolioView owner, final MarketResponse result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		owner.addPosition(this.result);
	}
}
