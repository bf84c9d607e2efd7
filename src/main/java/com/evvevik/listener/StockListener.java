package com.evvevik.listener;

import com.evvevik.trade.reply.AccountReply;

/**
 * Called by ResponseDispatcher.notifyStock with each account reply received.
 */
public interface StockListener
{
// Methods	
	
    public abstract void onStock(AccountReply data);
}
