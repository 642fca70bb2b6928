package com.evmeria.android.common;

public final class R {

	public static final class id {
		public static final int title = com.evmeria.android.istory.R.id.title;
	}

	public static final class string {
		public static final int app_name = com.evmeria.android.istory.R.string.app_name;
	}
}
