package com.evvevik.gui.config;

/**
 * Names of the settings file and of its keys.
 */
public final class PreferenceKeys
{
	public static String PREFS_NAME = "MH_CWSI_SETTING";

	/** The language list's position, 0 to 3. */
	public static String LANGUAGE_KEY = "LANGUAGE";

	/** The quote service's language of that position ("en", "tc", "sc", "jp"). */
	public static String QUOTE_LANGUAGE = "QUOTE_LANGUAGE";

	/** Whether the login name is remembered: LOGIN_SAVED or LOGIN_NOT_SAVED. */
	public static String REMEMBER_LOGIN = "REMEMBER_ACCOUNT_FLAG";

	public static final int LOGIN_SAVED = 1;

	public static final int LOGIN_NOT_SAVED = 0;

	/** The price feed channel opened at login. */
	public static String START_CHANNEL_KEY = "START_CHANNEL";

	/** Rise/fall colours and web path: MARKET_COLOR_HK or MARKET_COLOR_CN. */
	public static String MARKET_COLOR = "MARKET_COLOR";

	public static final int MARKET_COLOR_HK = 0;

	public static final int MARKET_COLOR_CN = 1;

	/** Which of the stock names the lists show. */
	public static String NAME_MODE = "NAME_MODE";

	/** Which code the news list shows. */
	public static String DISPLAY_CODE_TYPE = "DISPLAY_CODE_TYPE";

	public static String styleKey = "STYLE";

	/** Host of the trade middleware. */
	public static String MIDDLEWARE_HOST = "MIDDLEWARE_HOST";

	/** The price feed's host (String) and its primary and secondary ports (int). */
	public static String FEED_HOST_KEY = "FEED_HOST";
	public static String FEED_PORT_KEY = "FEED_PORT";
	public static String FEED_SECONDARY_PORT_KEY = "FEED_SECONDARY_PORT";

	public static int valueZero;
	public static int valueOne;
	public static int valueTwo;
	public static int valueThree;

	private PreferenceKeys()
	{
	}
}
