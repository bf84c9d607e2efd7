/*
 * Reads fields 4 through 9 of a reply into a user name, a password, a set of enabled letters, a
 * code and two Y/N flags; fields 2 and 3 fall through the switch unread.
 */
package com.evvevik.trade.reply;

import com.evvevik.trade.protocol.TradeResponse;

import java.util.HashSet;

public final class FlagReply extends TradeResponse
{
	private final int firstFlagIndex = 4;
	private final int secondFlagIndex = 5;
	private final int lettersIndex = 6;
	private final int codeIndex = 7;
	private final int enabledIndex = 8;
	private final int activeIndex = 9;

	private String userName = null;
	private String password = null;
	private HashSet<String> orderTypes = null;
	private String code2 = null;
	private boolean enabled = false;
	private boolean active = false;

	private static final String[] flagLetters = { "L", "E", "S", "A", "O" };

	public FlagReply(String payload)
	{
		super(payload, (short) 4201);
		// Must be created before parseFields, which adds to it.
		orderTypes = new HashSet<String>();
		parseFields();
	}

	private void parseFields()
	{
		int count = fields.length;
		for (int index = 2; index < count; ++index)
		{
			switch (index)
			{
			case firstFlagIndex:
				// The user name; the next field is the order password.
				userName = fields[index];
				break;
			case secondFlagIndex:
				password = fields[index];
				break;
			case lettersIndex:
				// a 'Y' at a position enables the letter at the same position
				char[] flags = fields[index].toCharArray();
				// For example, "YNYNN" adds "L" and "S"; any character other than an uppercase 'Y'
				// leaves that letter out.
				for (int flagIndex = 0; flagIndex < flags.length; ++flagIndex)
				{
					if (flags[flagIndex] == 'Y')
						orderTypes.add(flagLetters[flagIndex]);
				}
				break;
			case codeIndex:
				code2 = fields[index];
				break;
			case enabledIndex:
				// Only the exact string "Y" counts as true; "y", "Yes" or a missing field leave
				// the flag false.
				enabled = "Y".equals(fields[index]);
				break;
			case activeIndex:
				active = "Y".equals(fields[index]);
				break;
			}
		}
	}

	public final String getUserName()
	{
		return userName;
	}

	public final String getPassword()
	{
		return password;
	}
}
