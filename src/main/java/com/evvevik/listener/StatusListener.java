package com.evvevik.listener;

import com.evvevik.trade.reply.DataReply;

/**
 * Called by ResponseDispatcher.notifyTradeDate with each data reply received.
 */
public interface StatusListener
{
// Methods	
	
    public abstract void onTradeDate(DataReply data);
}
