/*
 * Only UPDATE_FAVORITE maps to case 1; every other EventKind ordinal stays 0, which is the default
 * case.
 */
package com.evmeria.android.ilisten;

// Ordinal lookup table for switches over EventKind.
public class FavoriteUpdateSwitchMap {

	public static final int[] EVENT_KIND = new int[EventKind
			.values().length];
	static {
		try {
			EVENT_KIND[EventKind.UPDATE_FAVORITE
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
