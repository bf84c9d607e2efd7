/*
 * Parses an order detail reply by position: fields 3 to 13 fill ten strings and a buy flag.
 * Getters expose the second through seventh strings and the flag.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class OrderDetailReply extends TradeResponse
{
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

	private String firstValue = null;
	private String secondValue = null;
	private String thirdValue = null;
	private String fourthValue = null;
	private String fifthValue = null;
	private boolean buy = false;
	private String sixthValue = null;
	private String seventhValue = null;
	private String eighthValue = null;
	private String ninthValue = null;
	private String tenthValue = null;

	public OrderDetailReply(String payload)
	{
		super(payload, (short) 4215);
		int slots = fields.length;
		// slot4 is 4, so parsing runs only with at least five fields; a four-field reply leaves
		// even firstValue null, although field 3 exists.
		if (slots > slot4)
		{
			// Within that, a nine-field reply sets firstValue to fifthValue and buy, and leaves
			// sixthValue onward null.
			for (int index = 3; index < slots; ++index)
			{
				switch (index)
				{
				case slot3:
					firstValue = fields[index];
					break;
				case slot4:
					secondValue = fields[index];
					break;
				case slot5:
					thirdValue = fields[index];
					break;
				case slot6:
					fourthValue = fields[index];
					break;
				case slot7:
					fifthValue = fields[index];
					break;
				case slot8:
					// Case-sensitive: only "Buy" gives true, and any other text leaves it false.
					buy = "Buy".equals(fields[index]);
					break;
				case slot9:
					sixthValue = fields[index];
					break;
				case slot10:
					seventhValue = fields[index];
					break;
				case slot11:
					eighthValue = fields[index];
					break;
				case slot12:
					ninthValue = fields[index];
					break;
				case slot13:
					tenthValue = fields[index];
					break;
				}
			}
		}
	}

	public final String getSecondValue()
	{
		return secondValue;
	}

	public final String getThirdValue()
	{
		return thirdValue;
	}
	
	public final String getFourthValue()
	{
		return fourthValue;
	}
	
	public final String getFifthValue()
	{
		return fifthValue;
	}
	
	/**
	 * False both for a field other than "Buy" and for a reply too short to reach field 8.
	 */
	public final boolean getBuy()
	{
		return buy;
	}
	
	public final String getSixthValue()
	{
		return sixthValue;
	}
	
	public final String getSeventhValue()
	{
		return seventhValue;
	}
}
