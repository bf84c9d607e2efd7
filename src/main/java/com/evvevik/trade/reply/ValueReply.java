/*
 * Keeps the text of field 3 in value, which stays null for replies of fewer than four fields; no
 * getter exposes it.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class ValueReply extends TradeResponse
{
	private final int valueIndex = 3;

	private String value = null;

	public ValueReply(String payload)
	{
		super(payload, (short) 4203);
		int count = fields.length;
		for (int index = 3; index < count; ++index)
		{
			switch (index)
			{
			case valueIndex:
				value = fields[index];
				break;
			}
		}
	}
}
