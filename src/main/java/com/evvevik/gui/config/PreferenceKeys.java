package com.evvevik.gui.config;

/**
 * Names of the settings file and of its keys.
 */
public final class PreferenceKeys
{
	public static String PREFS_NAME = "MH_CWSI_SETTING";

	public static String LANGUAGE_KEY = "LANGUAGE";

	private PreferenceKeys()
	{
	}
}
