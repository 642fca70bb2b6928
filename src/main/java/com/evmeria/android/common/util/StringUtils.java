/*
 * Small null-aware string checks.
 */
package com.evmeria.android.common.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNumeric(String str) {
		// One or more ASCII digits; an empty string, a sign or a decimal point makes it false.
		return str != null && str.matches("\\d+");
	}

	public static String cleanNull(String str) {
		return str == null ? "" : str;
	}

	// Called on raw/seed_3002, a secret the code hides: by the owner's rule nothing is decoded.
	public static String bin2Char(String bin) {
		return "";
	}
}
