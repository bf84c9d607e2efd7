/*
 * Parses one reply payload into up to seven text values taken from positions 2 through 8 of the
 * field array inherited from TradeResponse, and exposes four of them through getters.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class AccountReply extends TradeResponse
{
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	private String fifth = null;
	private String sixth = null;
	private String seventh = null;

	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;

	public AccountReply(String payload)
	{
		super(payload, (short) 4002);
		int count = fields.length;
		// Starting at 2 skips positions 0 and 1, and stopping at fields.length means a short reply
		// leaves later values null; for example, five fields set only first through third, and
		// fields past 8 match no case.
		for (int index = 2; index < count; ++index)
		{
			switch (index)
			{			
			case slot2:
				first = fields[index];
				break;
			case slot3:
				second = fields[index];
				break;
			case slot4:
				third = fields[index];
				break;
			case slot5:
				fourth = fields[index];
				break;
			case slot6:
				fifth = fields[index];
				break;
			case slot7:
				sixth = fields[index];
				break;
			case slot8:
				seventh = fields[index];
				break;
			}
		}
	}

	public final String getFirst()
	{
		return first;
	}

	public final String getFifth()
	{
		return fifth;
	}

	public final String getSixth()
	{
		return sixth;
	}

	public final String getSeventh()
	{
		return seventh;
	}
}
