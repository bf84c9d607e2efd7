/*
 * Mutable static settings for the feed: middleware address, history window, decryption key and
 * reply timeout.
 */
package com.evvevik.feed.config;

public final class FeedConfig {

	public static int tradeHistoryDays = 90;

	public static String middlewareHost = "";

	public static int middlewarePort = 0;

	// Key for decrypting incoming messages
	public static byte[] decryptKey = "".getBytes();

	public static int replyTimeoutSeconds = 10;
}
