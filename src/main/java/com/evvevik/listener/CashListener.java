/*
 * Receives cash entry lists from ResponseDispatcher.notifyCash, once per registered id.
 */
package com.evvevik.listener;

import com.evvevik.trade.reply.IndexedEntryListReply;

public interface CashListener
{
// Methods	
	
    public abstract void onCash(IndexedEntryListReply data);
}
