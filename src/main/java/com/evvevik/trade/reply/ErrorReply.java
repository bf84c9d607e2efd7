/*
 * Hands the payload and a fixed constant to the superclass and adds nothing.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class ErrorReply extends TradeResponse
{
	public ErrorReply(String payload)
	{
		super(payload, (short) 4204);
	}
}
