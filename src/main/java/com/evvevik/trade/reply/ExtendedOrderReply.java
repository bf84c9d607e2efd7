/*
 * Parses an order-style reply by fixed position: fields 2 through 14 fill twelve strings and one
 * boolean. Only the first two strings have getters.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class ExtendedOrderReply extends TradeResponse
{
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	private final int slot9 = 9;
	private final int slot10 = 10;
	private final int slot11 = 11;
	private final int slot12 = 12;
	private final int slot13 = 13;
	private final int slot14 = 14;

	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	private String fifth = null;
	private boolean buy = false;
	private String sixth = null;
	private String seventh = null;
	private String eighth = null;
	private String ninth = null;
	private String tenth = null;
	private String eleventh = null;
	private String twelfth = null;

	public ExtendedOrderReply(String payload)
	{
		super(payload, (short) 4404);

		int count = fields.length;
		// The loop is bounded by fields.length, so a reply with eight fields sets first through
		// fifth and buy and leaves sixth onward null; positions past 14 are skipped.
		for (int index = 2; index < count; ++index)
		{
			switch (index)
			{
			// The braces around this case only scope it and change nothing.
			case slot2:
			{
				first = fields[index];
				break;
			}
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
				// Only the exact, case-sensitive string "Buy" sets true; "buy", "Sell" or an empty
				// field give false, as does a missing field, since buy starts false.
				buy = "Buy".equals(fields[index]);
				break;
			case slot8:
				sixth = fields[index];
				break;
			case slot9:
				seventh = fields[index];
				break;
			case slot10:
				eighth = fields[index];
				break;
			case slot11:
				ninth = fields[index];
				break;
			case slot12:
				tenth = fields[index];
				break;
			case slot13:
				eleventh = fields[index];
				break;
			case slot14:
				twelfth = fields[index];
				break;
			}
		}
	}

	public final String getFirst()
	{
		return first;
	}
	
	public final String getSecond()
	{
		return second;
	}
}
