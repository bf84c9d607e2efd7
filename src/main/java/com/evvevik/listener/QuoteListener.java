package com.evvevik.listener;

import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.OrderDetailReply;

/**
 * notifyQuote, notifyQuoteSnapshot and notifyQuoteClosed all reach every registered QuoteListener.
 */
public interface QuoteListener
{
// Methods	
	
    public abstract void onQuote(OrderDetailReply data);
    
    public abstract void onQuoteSnapshot(IntegerReply data);
    
    public abstract void onQuoteClosed();
}
