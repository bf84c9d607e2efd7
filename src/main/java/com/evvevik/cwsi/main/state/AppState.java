package com.evvevik.cwsi.main.state;

import android.app.ProgressDialog;

/**
 * This class stores the global application state
 * 
 */
public final class AppState {

	/** a placeholder for a dialog used for displaying a loading message **/
	public static ProgressDialog loadingDialog = null;
	/** the quote count **/
	public static int quoteCount = 0;
	/** the order count **/
	public static int orderCount = 0;
	/** the news count **/
	public static int newsCount = 0;
	/** the alert count **/
	public static int alertCount = 0;

	/** the user ID of the user **/
	public static String userName = null;
	/** the password of the current user **/
	public static String password = null;
	/** the token of the user **/
	public static String token = null;

}
