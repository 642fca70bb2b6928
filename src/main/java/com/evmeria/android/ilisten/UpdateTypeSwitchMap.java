package com.evmeria.android.ilisten;

// Ordinal lookup table for switches over EventKind.
public class UpdateTypeSwitchMap {

	public static final int[] $SwitchMap$com$appshare$android$ilisten$EventKind = new int[EventKind
			.values().length];
	static {
		try {
			$SwitchMap$com$appshare$android$ilisten$EventKind[EventKind.UPDATE_FAVORITE
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
