package com.evvevik.listener;

import com.evvevik.trade.protocol.response.SequenceResponse;

/**
 * Called by ResponseDispatcher.notifyOrderStatus with each sequence response received.
 */
public interface OrderStatusListener
{
// Methods
    
    public abstract void onOrderStatus(SequenceResponse response);
}
