package com.evvevik.core.request;

import com.evvevik.market.manager.OrderSender;

import java.util.ArrayList;

/**
 * The quote page's follow-up request: the same snapshot quote request as OrderSender.subscribe, with
 * the quote-service user and ticket first.
 */
public final class RequestSender {

	private RequestSender() {
	}

	public static void init() {
		OrderSender.init();
	}

	public static void send(String user, String ticket, int brokerId, String language, boolean realTime,
			ArrayList<String> symbols, ArrayList<String> fields) {
		OrderSender.subscribe(brokerId, user, ticket, language, realTime, symbols, fields);
	}
}
