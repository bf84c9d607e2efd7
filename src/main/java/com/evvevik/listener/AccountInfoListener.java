package com.evvevik.listener;

import com.evvevik.trade.reply.FlaggedTextReply;

/**
 * Called by ResponseDispatcher.notifyPasswordChangeReply for each registered byte id.
 */
public interface AccountInfoListener
{
// Methods	
	
    public abstract void onPasswordChangeReply(FlaggedTextReply reply);
}
