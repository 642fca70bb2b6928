package com.evmeria.android.ilisten;

import com.evmeria.android.common.eventbus.ThreadMode;

// Ordinal lookup table for switches over ThreadMode.
public class ThreadModeSwitchMap {

	public static final int[] $SwitchMap$com$appshare$android$common$eventbus$ThreadMode = new int[ThreadMode
			.values().length];
	static {
		try {
			$SwitchMap$com$appshare$android$common$eventbus$ThreadMode[ThreadMode.PostThread
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$appshare$android$common$eventbus$ThreadMode[ThreadMode.MainThread
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$appshare$android$common$eventbus$ThreadMode[ThreadMode.BackgroundThread
					.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$appshare$android$common$eventbus$ThreadMode[ThreadMode.Async
					.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
