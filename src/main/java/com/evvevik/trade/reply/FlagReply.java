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

	private String firstFlag = null;
	private String secondFlag = null;
	private HashSet<String> letters = null;
	private String code2 = null;
	private boolean enabled = false;
	private boolean active = false;

	private static final String[] flagLetters = { "L", "E", "S", "A", "O" };

	public FlagReply(String payload)
	{
		super(payload, (short) 4201);
		// Created before parseFields, which adds to it. Otherwise the letters case would throw
		// NullPointerException.
		letters = new HashSet<String>();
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
				firstFlag = fields[index];
				break;
			case secondFlagIndex:
				secondFlag = fields[index];
				break;
			case lettersIndex:
				// a 'Y' at a position enables the letter at the same position
				char[] flags = fields[index].toCharArray();
				// Position i maps to flagLetters[i], so "YNYNN" gives {"L", "S"}. A 'Y' past the
				// fifth position has no letter in flagLetters.
				for (int flagIndex = 0; flagIndex < flags.length; ++flagIndex)
				{
					if (flags[flagIndex] == 'Y')
						letters.add(flagLetters[flagIndex]);
				}
				break;
			case codeIndex:
				code2 = fields[index];
				break;
			case enabledIndex:
				enabled = "Y".equals(fields[index]);
				break;
			case activeIndex:
				active = "Y".equals(fields[index]);
				break;
			}
		}
	}

	public final String getFirstFlag()
	{
		return firstFlag;
	}

	public final String getSecondFlag()
	{
		return secondFlag;
	}
}
