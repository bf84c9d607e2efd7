package com.evvevik.gui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.listener.LanguageChangeListener;

/**
 * Keeps the tab host's captions in the chosen language: when the language setting is written
 * (MTActivity.applyLanguage), the registered host sets its views up again. One host is
 * registered at a time; a new registration replaces the previous one.
 */
public final class CaptionHelper {

	private static SharedPreferences preferences = null;

	// SharedPreferences keeps its listeners weakly, so this field holds the one in use.
	private static SharedPreferences.OnSharedPreferenceChangeListener watcher = null;

	private CaptionHelper() {
	}

	public static synchronized void register(Context context, final LanguageChangeListener listener) {
		if (preferences != null && watcher != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(watcher);
		}
		preferences = context.getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE);
		watcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (PreferenceKeys.LANGUAGE_KEY.equals(key)) {
					listener.setupViews();
				}
			}
		};
		preferences.registerOnSharedPreferenceChangeListener(watcher);
	}
}
