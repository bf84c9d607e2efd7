/*
 * Copies fields 1 through 5 into five strings and is the only reply here that reads from position
 * 1; only the first value has a getter.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class ValueListReply extends TradeResponse
{
	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;

	private String firstValue = null;
	private String secondValue = null;
	private String thirdValue = null;
	private String fourthValue = null;
	private String fifthValue = null;

	public ValueListReply(String payload)
	{
		super(payload, (short) 4501);

		int slots = fields.length;
		// Position 0 is skipped; with three fields, only firstValue and secondValue are set.
		for (int index = 1; index < slots; ++index)
		{
			switch (index)
			{
			case slot1:
				firstValue = fields[index];
				break;
			case slot2:
				secondValue = fields[index];
				break;
			case slot3:
				thirdValue = fields[index];
				break;
			case slot4:
				fourthValue = fields[index];
				break;
			case slot5:
				fifthValue = fields[index];
				break;
			}
		}
	}

	/**
	 * Field 1 text, or null when the reply has one field or none.
	 */
	public final String getFirstValue()
	{
		return firstValue;
	}

}
