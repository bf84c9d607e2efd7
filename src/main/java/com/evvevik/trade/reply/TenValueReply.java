/*
 * Reads fields 3 through 12 into ten strings by position, exposing only the first, second and
 * fourth through getters.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class TenValueReply extends TradeResponse
{
	private String firstValue = null;
	private String secondValue = null;
	private String thirdValue = null;
	private String fourthValue = null;
	private String fifthValue = null;
	private String sixthValue = null;
	private String seventhValue = null;
	private String eighthValue = null;
	private String ninthValue = null;
	private String tenthValue = null;
	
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

	public TenValueReply(String payload)
	{
		super(payload, (short) 4400);
		int count = fields.length;
		// Each index is visited once and matched to its slot; a seven-field reply sets firstValue
		// to fourthValue, and fields from 13 on match no case and are dropped.
		for (int index = 3; index < count; ++index)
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
				sixthValue = fields[index];
				break;
			case slot9:
				seventhValue = fields[index];
				break;
			case slot10:
				eighthValue = fields[index];
				break;
			case slot11:
				ninthValue = fields[index];
				break;
			case slot12:
				tenthValue = fields[index];
				break;
			}
		}
	}
	
	/**
	 * Null when the reply has no field 3.
	 */
	public final String getFirstValue()
	{
		return firstValue;
	}
	
	/**
	 * Field 4; null unless the reply has at least five fields.
	 */
	public final String getSecondValue()
	{
		return secondValue;
	}

	/**
	 * Field 6 as text; null for replies of fewer than seven fields.
	 */
	public final String getFourthValue()
	{
		return fourthValue;
	}

}
