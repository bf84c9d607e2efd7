/*
 * Reads a 4205 position line once, in the constructor, keeping every quantity as text.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

/**
 * The "Stock" position line (4205): field 3 the stock code "HK;H;n", fields 4 to 7 the settled,
 * unsettled, bought and sold quantities.
 */
public final class MarketResponse extends TradeResponse
{
	/**
	 * Stays null when the line has three fields or fewer.
	 */
	private String stockCode = null;
	private String settledQuantity = "0";
	private String unsettledQuantity = "0";
	private String boughtQuantity = "0";
	private String soldQuantity = "0";

	public MarketResponse(String payload)
	{
		super(payload, (short) 4205);

		if (fields.length > 3)
		{
			// If converting field 3 through getStockCode(String) throws, the raw text of field 3
			// is kept, so a present code is never dropped.
			try
			{
				stockCode = getStockCode(fields[3]);
			}
			catch (Exception e)
			{
				stockCode = fields[3];
			}
		}
		// Quantities are taken only when fields 4 to 7 all exist; a shorter line leaves all four
		// at "0" rather than filling some of them.
		if (fields.length > 7)
		{
			settledQuantity = fields[4];
			unsettledQuantity = fields[5];
			boughtQuantity = fields[6];
			soldQuantity = fields[7];
		}
	}

	public final String getStockCode()
	{
		return stockCode;
	}

	public final String getSettledQuantity()
	{
		return settledQuantity;
	}

	public final String getUnsettledQuantity()
	{
		return unsettledQuantity;
	}

	public final String getBoughtQuantity()
	{
		return boughtQuantity;
	}

	public final String getSoldQuantity()
	{
		return soldQuantity;
	}
}
