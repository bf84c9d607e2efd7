/*
 * Wraps a stock name reply so the tab's handler can run applyStockNames with it on the handler's
 * thread instead of the callback's.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.response.stock.StockNameResponse;

final class ApplyNamesTask implements Runnable
{
	final TransactionHistoryTab owner;
	private final StockNameResponse result;
	
	ApplyNamesTask (TransactionHistoryTab tab, StockNameResponse result)
	{
		this.owner = tab;
		this.result = result;
	}
	
	@Override
	public final void run ()
	{
		this.owner.applyStockNames(this.result);
	}
}
