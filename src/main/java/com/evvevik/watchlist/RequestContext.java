package com.evvevik.watchlist;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.session.Session;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the portfolio service, AppConfig.baseUrl + "/Watchlist/" + action, carrying the
 * broker, quote-service user and ticket of Session and the parameters put on it.
 */
public final class RequestContext {

	private final StringBuilder url;

	public RequestContext(String action) {
		Session session = Session.getInstance();
		url = new StringBuilder(AppConfig.baseUrl).append("/Watchlist/").append(action).append("?b=")
				.append(session.getBrokerId());
		put("u", session.getQuoteServiceUser());
		put("tgt", session.getTgt());
	}

	public final RequestContext put(String name, String value) {
		try {
			url.append('&').append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return this;
	}

	final URL getUrl() throws MalformedURLException {
		return new URL(url.toString());
	}
}
