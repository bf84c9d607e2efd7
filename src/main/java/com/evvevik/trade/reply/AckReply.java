/*
 * Hands the payload and a fixed constant to the superclass and adds nothing.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class AckReply extends TradeResponse
{
	public AckReply(String payload)
	{
		super(payload, (short) 4213);
	}
}
