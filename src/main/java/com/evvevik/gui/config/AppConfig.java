package com.evvevik.gui.config;

/**
 * Process-wide settings held in mutable static fields, so every reader sees the latest value
 * written by any caller.
 */
public final class AppConfig {
	public static String userId = "";
	public static String password = "";
	public static String apiVersion = "2";
	
	public static String baseUrl = "https://xml.company.example/mobile/1_0";
	
	public static String basePath= "/GSGHK";
	
	public static String language = "en";  // current language of GUI

	/** The news list page: NEWS_PROTOCOL + NEWS_HOST + "/" + NEWS_PATH + "/News/List?..." */
	public static String NEWS_PROTOCOL = "https://";

	public static String NEWS_HOST = "xml.company.example";

	public static String NEWS_PATH = "mobile/1_0";
}
