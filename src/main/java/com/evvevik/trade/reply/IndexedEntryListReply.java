/*
 * Parses a list reply like the entry list, but with eleven '~'-separated columns per line, and
 * indexes each resulting AccountDetailData three ways: in order, by its key column, and as an
 * ordered key list. The constructor must create all three collections before parseEntries, which
 * passes each field after the header to addEntry through the shared line field.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.model.AccountDetailData;
import com.evvevik.trade.protocol.TradeResponse;

import java.util.ArrayList;
import java.util.HashMap;

public final class IndexedEntryListReply extends TradeResponse
{
	private final int slot4 = 4;
	private final int slot0 = 0;
	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4b = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	private final int slot9 = 9;
	private final int slot10 = 10;

	private String header = null;
	private ArrayList<AccountDetailData> entries = null;
	private HashMap<String, AccountDetailData> entriesByKey = null;
	private ArrayList<String> keys = null;
	private String line = null;

	public IndexedEntryListReply(String payload)
	{
		super(payload, (short) 4221);
		entries = new ArrayList<AccountDetailData>();
		entriesByKey = new HashMap<String, AccountDetailData>();
		keys = new ArrayList<String>();
		parseEntries();
	}

	private void parseEntries()
	{
		int count = fields.length;
		// field 3 is the header, the entries follow it
		if (count > 3)
		{
			header = fields[3];
			// slot4 is 4, the first field after the header.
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
		// String.split drops trailing empty columns, so "1~2~~" gives two columns and leaves the
		// later setters, the key included, uncalled.
		int count = columns.length;
		for (int index = 0; index < count; ++index)
		{
			switch (index)
			{
			case slot0:
				line.setExchangeRate(columns[index]);
				break;
			case slot1:
				line.setLedgerBalance(columns[index]);
				break;
			case slot2:
				line.setCashBalance(columns[index]);
				break;
			case slot3:
				line.setHoldAmount(columns[index]);
				break;
			case slot4b:
				line.setUnsettledAmount(columns[index]);
				break;
			case slot5:
				line.setDebitAmount(columns[index]);
				break;
			case slot6:
				line.setAccruedInterest(columns[index]);
				break;
			case slot7:
				line.setLimitAvailableFunds(columns[index]);
				break;
			case slot8:
				line.setWithdrawableAmount(columns[index]);
				break;
			case slot9:
				line.setMarginValue(columns[index]);
				break;
			case slot10:
				line.setKey(columns[index]);
				break;
			}
		}
		entries.add(line);
		// Two lines with the same key leave only the later one in the map, while entries and keys
		// keep both; a lookup by key therefore returns the last line that carried it.
		entriesByKey.put(line.getKey(), line);
		keys.add(line.getKey());
	}

	public final HashMap<String, AccountDetailData> getEntriesByKey()
	{
		return entriesByKey;
	}

	public final ArrayList<String> getKeys()
	{
		return keys;
	}
}
