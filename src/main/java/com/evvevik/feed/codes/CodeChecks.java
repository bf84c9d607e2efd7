package com.evvevik.feed.codes;

import com.evvevik.codes.MessageCodes;

/**
 * Tells order-state names (the names MessageCodes maps to 4404) from other reply names.
 */
public final class CodeChecks {
	private static final short ORDER_STATE = 4404;

	private CodeChecks() {
	}

	public static boolean isKnown(String name) {
		Short code = MessageCodes.codesByName.get(name);
		return code != null && code.shortValue() == ORDER_STATE;
	}
}
