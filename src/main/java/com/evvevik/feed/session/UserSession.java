/*
 * Process-wide holder of login state: user index, credentials, device id, server region and host,
 * login status, market code, last update time and flags. The single instance is created lazily by
 * getInstance and takes its device id from ConnectionUtil when constructed. Other classes read and
 * write it through plain getters and setters: SubstitutionEncoder needs a non-negative user index
 * and a non-empty password, and MessageDispatcher stores the market code from 4501 replies.
 */
package com.evvevik.feed.session;

import com.evvevik.util.common.ConnectionUtil;

public final class UserSession {
	private static UserSession instance = null;
	// State variable
	private boolean connected = false;
	// Initialized variable
	private boolean initialized = false;
	// User information
	private int userIndex = -1;
	private String userName = null;
	private String password = null;
	private String deviceId = null;
	// Server parameters
	private String region = null;
	private String host = null;
	private String loginStatus = null;
	// Market
	private String marketCode = null;
	// Time
	private long lastUpdate = -1;
	// Debug variables
	private boolean debugMode = false;
	private boolean verbose = false;

	public UserSession() {
		deviceId = ConnectionUtil.getDeviceId();
	}

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	// Debug methods
	public final void setDebugMode(boolean m) {
		this.debugMode = m;
	}

	public final boolean isVerbose() {
		return verbose;
	}

	public final void setVerbose(boolean v) {
		this.verbose = v;
	}

	// User information methods
	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	// Server methods
	public final void disconnect() {
		// Only the connected flag changes; credentials and server fields are kept.
		this.connected = false;
	}

	/**
	 * Stays -1 until set, and SubstitutionEncoder refuses to encode while it is negative.
	 */
	public final int getUserIndex() {
		return this.userIndex;
	}

	public final void setUserIndex(int i) {
		this.userIndex = i;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String pw) {
		this.password = pw;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	// Server information methods
	public final void setRegion(String r) {
		this.region = r;
	}

	public final void setHost(String h) {
		this.host = h;
	}

	public final String getLoginStatus() {
		return loginStatus;
	}

	public final void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * No method sets this flag back to false.
	 */
	public final void markInitialized() {
		this.initialized = true;
	}

	// Market and time data
	public final void setMarketCode(String mc) {
		this.marketCode = mc;
	}

	public final void setLastUpdate(long l) {
		this.lastUpdate = l;
	}
}
