/*
 * Receives account summary data from ResponseDispatcher.notifyPortfolio for each registered id.
 */
package com.evvevik.listener;

import com.evvevik.trade.reply.AccountSummaryData;

public interface PortfolioListener
{
// Methods	
	
    public abstract void onPortfolio(AccountSummaryData data);
}
