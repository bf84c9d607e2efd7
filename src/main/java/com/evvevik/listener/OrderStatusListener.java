package com.evvevik.listener;

import com.evvevik.trade.protocol.response.SequenceResponse;

/**
 * Called by ResponseDispatcher.notifyLoggedInElsewhere with each sequence response received.
 */
public interface OrderStatusListener
{
// Methods
    
    public abstract void onLoggedInElsewhere(SequenceResponse response);
}
