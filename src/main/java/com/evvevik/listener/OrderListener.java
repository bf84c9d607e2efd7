/*
 * Receives order replies, resets and closes from notifyOrder, notifyOrderReset and
 * notifyOrderClosed.
 */
package com.evvevik.listener;

import com.evvevik.trade.reply.OrderReply;

public interface OrderListener
{
// Methods	
	
    public abstract void onOrder(OrderReply data);
    
    public abstract void onOrderReset();
    
    public abstract void onOrderClosed();
}
