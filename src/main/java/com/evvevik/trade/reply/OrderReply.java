/*
 * Maps fields 3 through 20 of an order reply onto named values by fixed position, two of them
 * turned into booleans. Every value except code3, tag and note has a getter.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

public final class OrderReply extends TradeResponse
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
	private final int slot14 = 14;
	private final int slot15 = 15;
	private final int slot16 = 16;
	private final int slot17 = 17;
	private final int slot18 = 18;
	private final int slot19 = 19;
	private final int slot20 = 20;

	private String code3 = null;
	private String symbol = null;
	private String name = null;
	private String exchange = null;
	private String currency = null;
	private boolean buy = false;
	private String price = null;
	private String quantity = null;
	private String account = null;
	private String venue = null;
	private String status = null;
	private String reference = null;
	private String tag = null;
	private String note = null;
	private String timestamp = null;
	private boolean cancelled = false;
	private String extra = null;
	private String comment = null;

	public OrderReply(String payload)
	{
		super(payload, (short) 4212);

		int count = fields.length;
		// Positions 0 to 2 are skipped, and a reply shorter than 21 fields leaves the trailing
		// values null or false; for example, twelve fields fill code3 through account and nothing
		// later.
		for (int index = 3; index < count; ++index)
		{
			switch (index)
			{
			case slot3:
				code3 = fields[index];
				break;
			case slot4:
				symbol = fields[index];
				break;
			case slot5:
				name = fields[index];
				break;
			case slot6:
				exchange = fields[index];
				break;
			case slot7:
				currency = fields[index];
				break;
			case slot8:
				// Exact match on "Buy"; "BUY" or "Sell" give false.
				buy = "Buy".equals(fields[index]);
				break;
			case slot9:
				price = fields[index];
				break;
			case slot10:
				quantity = fields[index];
				break;
			case slot11:
				account = fields[index];
				break;
			case slot12:
				venue = fields[index];
				break;
			case slot13:
				status = fields[index];
				break;
			case slot14:
				reference = fields[index];
				break;
			case slot15:
				tag = fields[index];
				break;
			case slot16:
				note = fields[index];
				break;
			case slot17:
				timestamp = fields[index];
				break;
			case slot18:
				// Only "Y" marks the order cancelled; anything else, or a missing field 18, leaves
				// it false.
				cancelled = "Y".equals(fields[index]);
				break;
			case slot19:
				extra = fields[index];
				break;
			case slot20:
				comment = fields[index];
				break;
			}
		}
	}

	public final String getName()
	{
		return name;
	}

	public final String getCurrency()
	{
		return currency;
	}

	public final String getExtra()
	{
		return extra;
	}

	public final String getComment()
	{
		return comment;
	}

	public final String getSymbol()
	{
		return symbol;
	}

	public final String getExchange()
	{
		return exchange;
	}

	/**
	 * False also when the reply ends before field 8.
	 */
	public final boolean getBuy()
	{
		return buy;
	}

	/**
	 * Returned as the raw field text; no number parsing happens here, so callers convert it
	 * themselves.
	 */
	public final String getPrice()
	{
		return price;
	}

	/**
	 * Raw field 10 text, unparsed like the price.
	 */
	public final String getQuantity()
	{
		return quantity;
	}

	public final String getAccount()
	{
		return account;
	}

	public final String getVenue()
	{
		return venue;
	}

	public final String getStatus()
	{
		return status;
	}

	public final String getReference()
	{
		return reference;
	}

	/**
	 * Raw text of field 17, not parsed into a time.
	 */
	public final String getTimestamp()
	{
		return timestamp;
	}

	/**
	 * False also when the reply ends before field 18.
	 */
	public final boolean getCancelled()
	{
		return cancelled;
	}
}
