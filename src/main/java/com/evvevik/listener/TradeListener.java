package com.evvevik.listener;

import com.evvevik.trade.reply.FlagReply;

/**
 * Called by ResponseDispatcher.notifyConnectReply for each registered byte id.
 */
public interface TradeListener
{
// Methods
	
	public abstract void onConnectReply(FlagReply reply);
}
