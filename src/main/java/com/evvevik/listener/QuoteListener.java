package com.evvevik.listener;

import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.OrderDetailReply;

/**
 * notifyTradeHistoryRecord, notifyTradeHistoryCount and notifyTradeHistoryEnd all reach every registered QuoteListener.
 */
public interface QuoteListener
{
// Methods	
	
    public abstract void onTradeHistoryRecord(OrderDetailReply data);
    
    public abstract void onTradeHistoryCount(IntegerReply data);
    
    public abstract void onTradeHistoryEnd();
}
