package com.evvevik.listener;

import com.evvevik.trade.reply.DataReply;

/**
 * Called by ResponseDispatcher.notifyStatus with each data reply received.
 */
public interface StatusListener
{
// Methods	
	
    public abstract void onStatus(DataReply data);
}
