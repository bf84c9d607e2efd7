package com.evvevik.gui.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Turns a position of the language list (0 English, 1 traditional Chinese, 2 simplified Chinese,
 * 3 Japanese) into the codes the data services take.
 */
public final class PriceTypeUtil {

	/** The quote service's language of each position. */
	public static final List<String> languages = Collections.unmodifiableList(Arrays.asList("en", "tc", "sc", "jp"));

	private PriceTypeUtil() {
	}

	/** The feed's language byte, 1 to 4; 1 for a position outside the list. */
	public static byte toFeedLanguage(short index) {
		if (index < 0 || index >= languages.size()) {
			return 1;
		}
		return (byte) (index + 1);
	}

	/** The quote service's language of a position; "en" outside the list. */
	public static String forIndex(short index) {
		if (index < 0 || index >= languages.size()) {
			return languages.get(0);
		}
		return languages.get(index);
	}
}
