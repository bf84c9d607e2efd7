/*
 * Callback that ListenerRegistry.dispatch calls with each reply, once for every registered
 * listener.
 */
package com.evvevik.events.listener;

import com.evvevik.events.message.ReplyMessage;

public interface ReplyListener {
	public void onReply(ReplyMessage message);
}
