package com.evvevik.listener;

import com.evvevik.trade.reply.AccountReply;

/**
 * Called by ResponseDispatcher.notifyTradeLoginReply with each account reply received.
 */
public interface StockListener
{
// Methods	
	
    public abstract void onTradeLoginReply(AccountReply data);
}
