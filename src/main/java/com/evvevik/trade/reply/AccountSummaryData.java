/*
 * Reads its amounts by position from the fields array of the 4201 reply.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

/**
 * The "Money" line (4201): eleven amounts from field 3 on. Missing fields read as "0".
 */
public final class AccountSummaryData extends TradeResponse
{
	/**
	 * Field index of the first amount: getter n reads field 3 + n, so getTotalAssets (n = 10)
	 * reads field 13.
	 */
	private final int slot3 = 3;

	public AccountSummaryData(String payload)
	{
		super(payload, (short) 4201);
	}

	/**
	 * Gives "0" both when the field lies past the end and when it is empty; with only 5 fields,
	 * getDebitableBalance reads slot 6, which is past the end, so it returns "0".
	 */
	private String amount(int index)
	{
		int slot = slot3 + index;
		return slot < fields.length && fields[slot].length() > 0 ? fields[slot] : "0";
	}

	public final String getTradingLimit()
	{
		return amount(0);
	}

	public final String getBuyingPower()
	{
		return amount(1);
	}

	public final String getCashBalance()
	{
		return amount(2);
	}

	public final String getDebitableBalance()
	{
		return amount(3);
	}

	public final String getAdvancePaidAmount()
	{
		return amount(4);
	}

	public final String getLadOfAdvanceAmount()
	{
		return amount(5);
	}

	public final String getUnrealisedPL()
	{
		return amount(6);
	}

	public final String getRealisedPL()
	{
		return amount(7);
	}

	public final String getMarketValue()
	{
		return amount(8);
	}

	public final String getCreditLimit()
	{
		return amount(9);
	}

	public final String getTotalAssets()
	{
		return amount(10);
	}
}
