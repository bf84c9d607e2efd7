package com.evvevik.trade.codes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Constants {
	/**
	 * Dates exchanged with the middleware, e.g. the TradeDate value.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	private Constants() {
	}
}
