package com.evvevik.util.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.evvevik.util.common.ConnectionUtil;

/**
 * Fetches a URL and returns its body as text.
 */
public final class TextFetcher
{
	public final Object fetch(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setUseCaches(false);
		return ConnectionUtil.readStream(conn.getInputStream()).trim();
	}
}
