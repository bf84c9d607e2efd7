/*
 * Sets the app's display language from a stored index, applying it to the JVM default locale, the
 * resources of the given context and the shared AppConfig.language code. applyLanguage supplies a
 * fallback index from the device locale. applyLanguageIndex maps the index to a locale and code
 * and writes the index back, and setLocale pushes the locale into a fresh configuration.
 */
package com.evvevik.cwsi.main.util;

import android.content.Context;
import android.content.res.Configuration;

import com.evvevik.cwsi.main.state.AppState;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.common.PreferenceStore;

import java.util.Locale;

public final class LocaleHelper {
	/**
	 * Applies the saved language setting; when none is saved, the default depends on the device's locale.
	 * 
	 * @param context
	 */
	public static void applyLanguage(Context context) {

		// Matching uses Locale.equals, so language and country must both match: zh_TW and plain zh
		// choose the traditional default, zh_CN the simplified one, and a locale such as zh_HK
		// falls through to English. A stored index, when present, wins over this default.
		if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN)) {
			applyLanguageIndex(context, PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, AppState.traditionalChineseLanguageIndex));
		}else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA)) {
			applyLanguageIndex(context, PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, AppState.simplifiedChineseLanguageIndex));
		}else{
			applyLanguageIndex(context, PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, AppState.englishLanguageIndex));
		}
	}
	
	private static void applyLanguageIndex(Context context, int languageIndex){
		switch (languageIndex) {
		case 0: // English
			setLocale(Locale.ENGLISH, context);
			AppConfig.language = "en";
			break;

		case 1: // Chinese (Traditional)
			setLocale(Locale.TRADITIONAL_CHINESE, context);
			AppConfig.language = "tc";
			break;
			
		case 2: // Chinese (Simplified)
			setLocale(Locale.SIMPLIFIED_CHINESE, context);
			AppConfig.language = "sc";
			break;

		default: // English
			setLocale(Locale.ENGLISH, context);
			AppConfig.language = "en";
			break;
		}
		
		// The index is saved as given even when it took the default branch, so a stored 7 applies
		// English but stays 7.
		PreferenceStore.putInt(context, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, languageIndex);
	}
	
	private static void setLocale(Locale locale, Context context) {
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		context.getResources().updateConfiguration(configuration, null);
	}
	
}
