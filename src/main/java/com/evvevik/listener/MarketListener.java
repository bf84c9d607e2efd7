/*
 * ResponseDispatcher calls onMarket, onMarketOpen and onMarketHalt on each listener added through
 * addMarketListener.
 */
package com.evvevik.listener;

import com.evvevik.trade.reply.MarketResponse;

public interface MarketListener
{
// Methods	
	
    public abstract void onMarket(MarketResponse data);
    
    public abstract void onMarketOpen();
    
    public abstract void onMarketHalt();
}
