package com.evvevik.market.mapping;

/**
 * Maps the app's language byte (1 English, 2 traditional Chinese, 3 simplified Chinese, 4 Japanese)
 * to the language parameter of the snapshot quote service.
 */
public final class OrderTypeMapper {

	private OrderTypeMapper() {
	}

	public static String map(byte language) {
		switch (language) {
			case 2:
				return "tc";
			case 3:
				return "sc";
			case 4:
				return "jp";
			default:
				return "en";
		}
	}
}
