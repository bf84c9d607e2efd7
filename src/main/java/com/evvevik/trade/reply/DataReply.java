/*
 * Takes the single value at position 3 of the inherited field array; it stays null when the reply
 * has fewer than four fields.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class DataReply extends TradeResponse
{
	private String data = null;
	private final int dataSlot = 3;

	public DataReply(String payload)
	{
		super(payload, (short) 4500);
		int count = fields.length;
		for (int index = 3; index < count; ++index)
		{
			switch (index)
			{			
			case dataSlot:
				data = fields[index];
				break;
			}
		}
	}

	public final String getData()
	{
		return data;
	}
}
