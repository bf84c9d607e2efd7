/*
 * Reads a Y/N flag from field 2 and a text from field 3; a missing field leaves false or null.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class FlaggedTextReply extends TradeResponse
{
	private final int flagIndex = 2;
	private final int textIndex = 3;

	private boolean flagged = false;
	private String text = null;

	public FlaggedTextReply(String payload)
	{
		super(payload, (short) 4700);
		int count = fields.length;
		for (int index = 2; index < count; ++index)
		{
			switch (index)
			{
			case flagIndex:
				// True only for the exact string "Y".
				flagged = ("Y".equals(fields[index]));
				break;
			case textIndex:
				text = fields[index];
				break;
			}
		}
	}

	public final boolean getFlagged()
	{
		return flagged;
	}

	public final String getText()
	{
		return text;
	}
}
