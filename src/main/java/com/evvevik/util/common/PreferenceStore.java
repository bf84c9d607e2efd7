/*
 * Each call opens the named SharedPreferences file in private mode and reads or writes one key.
 * Reads fall back to the given default when the key is absent. Writes use commit, so the value is
 * on disk before the call returns. The language-index pair simply delegates to the int accessors.
 */
package com.evvevik.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings: (context, file, key, default or value).
 */
public final class PreferenceStore
{
	private PreferenceStore()
	{
	}

	private static SharedPreferences file(Context context, String name)
	{
		// MODE_PRIVATE keeps the file readable only by this app; the same name always yields the
		// same file.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String name, String key, int defaultValue)
	{
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// rather than returning the default.
		return file(context, name).getInt(key, defaultValue);
	}

	public static String getString(Context context, String name, String key, String defaultValue)
	{
		return file(context, name).getString(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String name, String key, boolean defaultValue)
	{
		return file(context, name).getBoolean(key, defaultValue);
	}

	public static void putInt(Context context, String name, String key, int value)
	{
		// commit writes synchronously and blocks the calling thread, unlike apply.
		file(context, name).edit().putInt(key, value).commit();
	}

	public static void putString(Context context, String name, String key, String value)
	{
		file(context, name).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String name, String key, boolean value)
	{
		file(context, name).edit().putBoolean(key, value).commit();
	}

	/** The language chosen, 0 to 3 (the language list's order). */
	public static int getLanguageIndex(Context context, String name, String key, int defaultValue)
	{
		return getInt(context, name, key, defaultValue);
	}

	public static void setLanguageIndex(Context context, String name, String key, int index)
	{
		putInt(context, name, key, index);
	}
}
