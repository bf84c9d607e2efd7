package com.evvevik.listener;

import com.evvevik.trade.reply.ExtendedOrderReply;

/**
 * Called by ResponseDispatcher.notifyOrderStateUpdate with each extended order reply received.
 */
public interface ClientListener
{
// Methods	
	
    public abstract void onOrderStateUpdate(ExtendedOrderReply data);
}
