/*
 * Parses field 3 as an int; value stays -1 when the reply has fewer than four fields.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class IntegerReply extends TradeResponse
{
	private final int valueSlot = 3;
	private int value = -1;

	public IntegerReply(String payload)
	{
		super(payload, (short) 4214);
		int count = fields.length;
		for (int index = 3; index < count; ++index)
		{
			switch (index)
			{
			case valueSlot:
				// A non-numeric field makes Integer.valueOf throw NumberFormatException out of the
				// constructor.
				value = Integer.valueOf(fields[index]);
				break;
			}
		}
	}

	public final int getValue()
	{
		return value;
	}
}
