/*
 * Stores fields 3 through 8 of a reply as six strings with no getters; indices below 3 are never
 * visited, and indices above 8 match no case.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class SixFieldReply extends TradeResponse
{
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;

	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	private String fifth = null;
	private String sixth = null;

	public SixFieldReply(String payload)
	{
		super(payload, (short) 4300);
		int count = fields.length;
		// With six fields, only first through third are set and the rest stay null.
		for (int index = 3; index < count; ++index)
		{
			switch (index)
			{
			case slot3:
				first = fields[index];
				break;
			case slot4:
				second = fields[index];
				break;
			case slot5:
				third = fields[index];
				break;
			case slot6:
				fourth = fields[index];
				break;
			case slot7:
				fifth = fields[index];
				break;
			case slot8:
				sixth = fields[index];
				break;
			}
		}
	}

}
