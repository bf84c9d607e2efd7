package com.evvevik.listener;

import com.evvevik.trade.reply.FlagReply;

/**
 * Called by ResponseDispatcher.notifyTradeUpdate for each registered byte id.
 */
public interface TradeListener
{
// Methods
	
	public abstract void onTrade(FlagReply reply);
}
