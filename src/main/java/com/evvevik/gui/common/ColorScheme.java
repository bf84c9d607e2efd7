package com.evvevik.gui.common;

/**
 * Colours ("#RRGGBB") of rises, falls and unchanged prices, shared by every page. The settings
 * page swaps rise and fall for the CN market colours.
 */
public final class ColorScheme {

	public static String positiveColor = "#1E9600";

	public static String negativeColor = "#FF0C00";

	public static String neutralColor = "#666666";

	public static String white = "#FFFFFF";

	public static String cream = "#F6F0DE";

	private ColorScheme() {
	}
}
