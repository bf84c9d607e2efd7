/*
 * Both fields are fixed at construction, so every run of an instance hands over the same tab and
 * the same result.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.data.MarketData;

/**
 * Carries one MarketData result to OrderListTab3.deliverQuotes when run.
 */
final class ApplyStatusResult implements Runnable {
	final OrderListTab3 owner;
	private final MarketData result;
	
	ApplyStatusResult(OrderListTab3 tab, MarketData data) {
		owner = tab;
		result = data;
	}
	
	@Override
	public final void run() {
          OrderListTab3.deliverQuotes(owner, result);          
	}
}
