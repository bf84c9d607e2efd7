/*
 * Turns quote numbers into display strings according to format codes chosen by the caller.
 * formatInt, formatFloat and formatLongByCode switch on an int code. Each code decides which
 * values count as absent, such as zero, negatives, -1 or anything from 999999 up, and yields an
 * empty string for them and for unknown codes. Large values shrink to B, M or K suffixes through
 * the private abbreviation helpers, while formatDecimal, formatInteger and formatLong add en-US
 * grouping. All methods are static, so the object from getInstance carries no state.
 */
package com.evvevik.util.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class NumberFormatter
{
	/**
	 * Fixed en-US, so the grouping and decimal marks from the NumberFormat methods do not follow
	 * the device; the String.format calls use the default locale instead.
	 */
	private static final Locale locale = new Locale("en", "US");
	private static NumberFormatter instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static NumberFormatter getInstance()
	{
		if(instance == null)
		{
			instance = new NumberFormatter();
		}
		return instance;
	}

	/**
	 * Code 1 zero-pads to five digits, so 700 gives "00700", and code 15 prints the number
	 * plainly. Zero, negatives and any other code give an empty string.
	 */
	public static String formatInt(int format, int source)
	{
		String formattedVal = "";

		switch (format)
		{
			case 1:
				if(source > 0)
				{
					formattedVal = String.format("%05d", source);
				}
				break;

			case 15:
				if(source > 0)
				{
					formattedVal = String.valueOf(source);
				}
				break;
		}

		return formattedVal;
	}

	/**
	 * Three decimals with a suffix: 2,500,000 gives "2.500M". From 10,000 up to a million it
	 * divides by 1000, so 15,000 gives "15.000K", while 5,000 stays "5000.000". NaN and negatives
	 * give an empty string.
	 */
	public static String formatAbbreviated(double source)
	{
		String formattedVal = "";

		if(!Double.isNaN(source) && source >=0){
			if(source / 1000000000 >= 1) formattedVal = String.format("%.03f", source / 1000000000) + "B";
			else if(source / 1000000 >= 1) formattedVal = String.format("%.03f", source / 1000000) + "M";
			else if(source / 10000 >= 1) formattedVal = String.format("%.03f", source / 1000) + "K";
			else formattedVal = String.format("%.03f", source);
		}

		return formattedVal;
	}

	/**
	 * NaN always yields an empty string. Most codes print three decimals; 4, 44, 45 and 43 print
	 * two, 52 truncates toward zero so 3.9 gives "3", and 25 to 27 abbreviate. Per-code guards
	 * blank zero or negatives, -1, or values of 999999 and above.
	 */
	public static String formatFloat(int format, float source)
	{
		String formattedVal = "";

		if (!Float.isNaN(source))
		{
			switch (format)
			{
				case 2:
				case 5:
				case 6:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 3:
					formattedVal = String.format("%.03f", source);
					break;

				case 4:
					formattedVal = String.format("%.02f", source);
					break;

				case 7:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 8:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 9:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 10:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 11:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 12:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 13:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 14:
					if (source != -1) formattedVal = String.format("%.03f", source);
					break;

				case 17:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 18:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 19:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 22:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 24:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 25:
					if (source > 0) formattedVal = formatAbbreviatedFloat(source);
					break;

				case 26:
					if (source > 0) formattedVal = formatAbbreviatedFloat(source);
					break;

				case 27:
					if (source > 0) formattedVal = formatAbbreviatedFloat(source);
					break;

				case 28:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 29:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 30:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 31:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 32:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 33:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 34:
					if (source != -1) formattedVal = String.format("%.03f", source);
					break;

				case 35:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 36:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 37:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 38:
					if (source >= 0) formattedVal = String.format("%.03f", source);
					break;

				case 39:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 40:
					if (source < 999999) formattedVal = String.format("%.03f", source);
					break;

				case 41:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 42:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;

				case 43:
					if (source > 0) formattedVal = String.format("%.02f", source);
					break;

				case 44:
					formattedVal = String.format("%.02f", source);
					break;

				case 45:
					formattedVal = String.format("%.02f", source);
					break;

				case 48:
					formattedVal = String.format("%.03f", source);
					break;

				case 49:
					formattedVal = String.format("%.03f", source);
					break;

				case 50:
					formattedVal = String.format("%.03f", source);
					break;

				case 52:
					// intValue truncates toward zero and saturates: -3.9 gives "-3", and floats
					// beyond int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
					int intVal = Float.valueOf(source).intValue();
					formattedVal = String.valueOf(intVal);
					break;

				case 53:
					if (source > 0) formattedVal = String.format("%.03f", source);
					break;
			}
		}

		return formattedVal;
	}

	/**
	 * The long counterpart keyed by code: most codes abbreviate with three decimals through
	 * formatAbbreviatedLong, and 54 rounds to whole units. Negatives give "0" for codes 5, 6 and
	 * 54, "0.00" for 47 and an empty string for the rest; unknown codes give an empty string.
	 */
	public static String formatLongByCode(int format, long source)
	{
		String formattedVal = "";

		switch (format)
		{
			case 5:
				formattedVal = (source >= 0) ? formatAbbreviatedLong(source, true) : "0";
				break;

			case 6:
				formattedVal = (source >= 0) ? formatAbbreviatedLong(source, true) : "0";
				break;

			case 21:
				if (source > 0) formattedVal = formatAbbreviatedLong(source, true);
				break;

			case 25:
				if (source > 0) formattedVal = formatAbbreviatedLong(source, true);
				break;

			case 26:
				if (source > 0) formattedVal = formatAbbreviatedLong(source, true);
				break;

			case 27:
				if (source > 0) formattedVal = formatAbbreviatedLong(source, true);
				break;

			case 7:
			case 46:
				if (source >= 0) formattedVal = formatAbbreviatedLong(source, true);
				break;

			case 47:
				formattedVal = (source >= 0) ? formatAbbreviatedLong(source, true) : "0.00";
				break;

			// Code 51 uses one decimal and blanks only -1. Integer division picks the branch, so
			// 1,500 gives "1.5K", 15,000 gives "15.0K" and 999 gives "999.0". Other negatives fall
			// through to the last branch, so -5 gives "-5.0".
			case 51:
				if (source != -1)
				{
					if (source / 1000000000 >= 1) formattedVal = String.format("%.01f", (double) source / 1000000000) + "B";
					else if (source / 1000000 >= 1) formattedVal = String.format("%.01f", (double) source / 1000000) + "M";
					else if (source / 10000 >= 1) formattedVal = String.format("%.01f", (double) source / 1000) + "K";
					else if (source / 1000 >= 1) formattedVal = String.format("%.01f", (double) source / 1000) + "K";
					else formattedVal = String.format("%.01f", (double) source);
				}
				break;

			case 54:
				formattedVal = (source >= 0) ? formatAbbreviatedLong(source, false) : "0";
				break;

		}
		return formattedVal;
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	public static String orEmpty(String source)
	{
		return (source == null || "".equalsIgnoreCase(source)) ? "" : source;
	}

	/**
	 * The float form of the suffix rule, with three decimals: 25,000 gives "25.000K", and anything
	 * below 10,000 prints as is, so 2,500 gives "2500.000".
	 */
	private static String formatAbbreviatedFloat(float source)
	{
		String formattedVal = "";

		if (source / 1000000000 >= 1) formattedVal = String.format("%.03f", source / 1000000000) + "B";
		else if (source / 1000000 >= 1) formattedVal = String.format("%.03f", source / 1000000) + "M";
		else if (source / 10000 >= 1) formattedVal = String.format("%.03f", source / 1000) + "K";
		else if (source / 1000 >= 1) formattedVal = String.format("%.03f", source);
		else formattedVal = String.format("%.03f", source);

		return formattedVal;
	}

	/**
	 * With isDecimal, three decimals follow the suffix; otherwise %.00f rounds half up to whole
	 * units. So 12,345 gives "12.345K" or "12K", and 12,500 gives "12.500K" or "13K". Values under
	 * 10,000 print as plain integers, such as "9999".
	 */
	private static String formatAbbreviatedLong(long source, boolean isDecimal)
	{
		String formattedVal = "";

		if(isDecimal)
		{
			if (source / 1000000000 >= 1) formattedVal = String.format("%.03f", (double)source / 1000000000) + "B";
			else if (source / 1000000 >= 1) formattedVal = String.format("%.03f", (double) source / 1000000) + "M";
			else if (source / 10000 >= 1) formattedVal = String.format("%.03f", (double) source / 1000) + "K";
			else formattedVal = String.format("%d", source);
		}
		else
		{
			if (source / 1000000000 >= 1) formattedVal = String.format("%.00f", (double) source / 1000000000) + "B";
			else if (source / 1000000 >= 1) formattedVal = String.format("%.00f", (double) source / 1000000) + "M";
			else if (source / 10000 >= 1) formattedVal = String.format("%.00f", (double) source / 1000) + "K";
			else formattedVal = String.format("%d", source);
		}

		return formattedVal;
	}

	/**
	 * Always three fraction digits with en-US grouping: 1234.5 gives "1,234.500". Any exception,
	 * for example from a null argument, yields an empty string.
	 */
	public static String formatDecimal(BigDecimal number)
	{
		String formattedString = "";
		try
		{
			NumberFormat formatter = NumberFormat.getNumberInstance(locale);
			formatter.setMinimumFractionDigits(3);
			formatter.setMaximumFractionDigits(3);
			formattedString = formatter.format(number);
		}
		catch(Exception e)
		{
		  //Do nothing
		}

		return formattedString;
	}

	/**
	 * en-US grouping with NumberFormat's default of at most three fraction digits: 1234567 gives
	 * "1,234,567", and null gives an empty string.
	 */
	public static String formatInteger(Integer num)
	{
		String formattedString = "";
		try
		{
			NumberFormat formatter = NumberFormat.getNumberInstance(locale);
			formattedString = formatter.format(num);
		}
		catch(Exception e)
		{
			//Do nothing
		}

		return formattedString;
	}
	
	/**
	 * Works the same way for a Long: 9876543210 gives "9,876,543,210", and null gives an empty
	 * string.
	 */
	public static String formatLong(Long lon)
	{
		String formattedString = "";
		try
		{
			NumberFormat formatter = NumberFormat.getNumberInstance(locale);
			formattedString = formatter.format(lon);
		}
		catch(Exception e)
		{
			//Do nothing
		}

		return formattedString;
	}

	/**
	 * Three fraction digits, but the pattern and symbols come from the device's default locale
	 * rather than the fixed en-US one. The HKD currency set on the symbols adds no sign, because
	 * the default number pattern has no currency placeholder; with an en-US default, 1234.5 gives
	 * "1,234.500".
	 */
	public static String formatCurrency(float raw)
	{
		String formattedString = "";
		try
		{
			DecimalFormat formatter = new DecimalFormat();
			DecimalFormatSymbols custom = new DecimalFormatSymbols();
			custom.setCurrency(Currency.getInstance("HKD"));
			formatter.setMinimumFractionDigits(3);
			formatter.setMaximumFractionDigits(3);
		    formatter.setDecimalFormatSymbols(custom);
			formattedString = formatter.format(raw);
		}
		catch(Exception e)
		{
			//Do nothing
		}

		return formattedString;
	}
}
