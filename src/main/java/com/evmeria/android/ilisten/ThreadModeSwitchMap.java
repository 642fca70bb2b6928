/*
 * Maps each ThreadMode ordinal to a fixed case number from 1 to 4 for use in switch statements.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.eventbus.ThreadMode;

// Ordinal lookup table for switches over ThreadMode.
public class ThreadModeSwitchMap {

	public static final int[] THREAD_MODE = new int[ThreadMode
			.values().length];
	static {
		// Each entry has its own try, so a constant missing at run time leaves only its slot at 0.
		try {
			THREAD_MODE[ThreadMode.PostThread
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			THREAD_MODE[ThreadMode.MainThread
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			THREAD_MODE[ThreadMode.BackgroundThread
					.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			THREAD_MODE[ThreadMode.Async
					.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
