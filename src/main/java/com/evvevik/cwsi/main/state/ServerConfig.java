package com.evvevik.cwsi.main.state;

/**
 * Stores application state of the server configuration
 * 
 */
public final class ServerConfig
{

	/**
	 * userId, accountPassword and lastLoginName start as empty strings rather than null.
	 */
	public static String	userId			= "";

	public static String	accountPassword	= "";

	public static String	protocolVersion					= "2";

	/**
	 * The timeout is held as text, so readers must parse it.
	 */
	public static String	timeoutSeconds					= "10";

	/** stores the base url of the xml server */
	public static String	xmlBaseUrl						= "https://xml.quotes.example";

	public static String	BASE_URL						= xmlBaseUrl;

	/** stores the base url of the mobile xml service */
	public static String	mobileBaseUrl					= "https://xml.quotes.example/mobile/1_0";

	public static String	lastLoginName					= "";

	/** the sector list; SectorLoader appends "lang=" and the language */
	public static String	sectorUrl						= mobileBaseUrl + "/Sector/List?";

	/** the extra under which a tab host hands its pages the ParentTab */
	public static final String	PARENT_TAB_KEY				= "parent_tab";

	/**
	 * These URLs have no initial value and are null until assigned.
	 */
	public static String	tradeUrl;
	public static String	quoteUrl;
	public static String	chartUrl;
	public static String	newsUrl;
}
