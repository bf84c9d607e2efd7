/*
 * Stores fields 3 through 6 of a reply as four strings and exposes none of them; the loop starts
 * at 2, but position 2 has no case, so it is skipped.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class FourFieldReply extends TradeResponse
{
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;

	private final int firstIndex = 3;
	private final int secondIndex = 4;
	private final int thirdIndex = 5;
	private final int fourthIndex = 6;

	public FourFieldReply(String payload)
	{
		super(payload, (short) 4200);
		int count = fields.length;
		// Fewer than seven fields leave the later values null.
		for (int index = 2; index < count; ++index)
		{
			switch (index)
			{
			case firstIndex:
				first = fields[index];
				break;
			case secondIndex:
				second = fields[index];
				break;
			case thirdIndex:
				third = fields[index];
				break;
			case fourthIndex:
				fourth = fields[index];
				break;
			}
		}
	}


}
