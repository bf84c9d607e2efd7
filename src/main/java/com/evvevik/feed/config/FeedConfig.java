package com.evvevik.feed.config;

public final class FeedConfig {

	public static int maxRetries = 90;

	public static String token = "";

	public static int mode = 0;

	// Key for decrypting incoming messages
	public static byte[] decryptKey = "".getBytes();

	public static int shift = 10;
}
