package com.evvevik.listener;

import com.evvevik.trade.reply.TenValueReply;

/**
 * Called by ResponseDispatcher.notifyOrderCheck with each ten-value reply received.
 */
public interface MoneyListener
{
// Methods	
	
    public abstract void onOrderCheck(TenValueReply data);
}
