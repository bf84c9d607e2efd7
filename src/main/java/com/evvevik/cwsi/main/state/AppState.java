package com.evvevik.cwsi.main.state;

import android.app.ProgressDialog;

/**
 * This class stores the global application state
 * 
 */
public final class AppState {

	/** a placeholder for a dialog used for displaying a loading message **/
	public static ProgressDialog loadingDialog = null;
	/** the index of English in the language setting **/
	public static int englishLanguageIndex = 0;
	/** the index of simplified Chinese in the language setting **/
	public static int simplifiedChineseLanguageIndex = 0;
	/** the index of traditional Chinese in the language setting **/
	public static int traditionalChineseLanguageIndex = 0;
	/** the alert count **/
	public static int alertCount = 0;

	/** the colour ("#RRGGBB") of rises **/
	public static String riseColor = null;
	/** the colour ("#RRGGBB") of falls **/
	public static String fallColor = null;
	/** the colour ("#RRGGBB") of unchanged prices **/
	public static String unchangedColor = null;

}
