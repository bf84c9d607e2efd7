package com.evvevik.gui.config;

/**
 * Names of the settings file and of its keys.
 */
public final class PreferenceKeys
{
	public static String PREFS_NAME = "MH_CWSI_SETTING";

	public static String LANGUAGE_KEY = "LANGUAGE";

	/** The price feed's host (String) and its primary and secondary ports (int). */
	public static String FEED_HOST_KEY = "FEED_HOST";
	public static String FEED_PORT_KEY = "FEED_PORT";
	public static String FEED_SECONDARY_PORT_KEY = "FEED_SECONDARY_PORT";

	private PreferenceKeys()
	{
	}
}
