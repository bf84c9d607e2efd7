/*
 * Wraps one MarketData result so that running it later passes that result, with its OrderListTab2,
 * to OrderListTab2.applyMarketData.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.data.MarketData;

final class ApplyOrderResult implements Runnable {
	final OrderListTab2 owner;
	private final MarketData result;
	
	ApplyOrderResult(OrderListTab2 tab, MarketData data) {
		owner = tab;
		result = data;
	}
	
	@Override
	public final void run() {
          OrderListTab2.applyMarketData(owner, result);          
	}
}
