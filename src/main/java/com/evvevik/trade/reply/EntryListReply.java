/*
 * Turns a list reply into AccountDetailData objects, and the constructor must create the list
 * before parseEntries runs, since addEntry appends to it. parseEntries keeps field 3 and hands
 * each later field to addEntry through the shared line field. addEntry then maps its columns 0 to
 * 6 onto setters by position.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.model.AccountDetailData;
import com.evvevik.trade.protocol.TradeResponse;

import java.util.ArrayList;

public final class EntryListReply extends TradeResponse
{
	private final int slot4 = 4;
	private final int slot0 = 0;
	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4b = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;

	private String header = null;
	private ArrayList<AccountDetailData> entries = null;
	private String line = null;

	public EntryListReply(String payload)
	{
		super(payload, (short) 4202);
		entries = new ArrayList<AccountDetailData>();
		parseEntries();
	}

	private void parseEntries()
	{
		int count = fields.length;
		// field 3 is the header, the entries follow it
		if (count > 3)
		{
			header = fields[3];
			// slot4 holds 4, so the loop starts at the first field after the header; with exactly
			// four fields the list stays empty.
			for (int index = slot4; index < count; ++index)
			{
				line = fields[index];
				addEntry();
			}
		}
	}

	private synchronized void addEntry()
	{
		AccountDetailData line = new AccountDetailData();
		// columns of an entry are separated by '~'
		String[] columns = this.line.split("~");
		// split drops trailing empty columns. "A~B~~" yields two parts, leaving unsettledAmount, limitAvailableFunds and
		// later columns unset.
		int count = columns.length;
		for (int index = 0; index < count; ++index)
		{
			switch (index)
			{
			case slot0:
				line.setAccruedInterest(columns[index]);
				break;
			case slot1:
				line.setHoldAmount(columns[index]);
				break;
			case slot2:
				line.setUnsettledAmount(columns[index]);
				break;
			case slot3:
				line.setLimitAvailableFunds(columns[index]);
				break;
			case slot4b:
				line.setWithdrawableAmount(columns[index]);
				break;
			case slot5:
				line.setMarginValue(columns[index]);
				break;
			case slot6:
				line.setKey(columns[index]);
				break;
			}
		}
		// Each line adds one object, even when it has fewer than seven columns.
		entries.add(line);
	}
}
