/*
 * Eagerly created singleton whose init body is empty, so calling it from application setup has no
 * effect.
 */
package com.evmeria.android.ilisten;

import android.app.Application;

/**
 * Starts the third-party SDKs that need the application. None of them is present in this build.
 */
public class SdkInitializer {
	private static final SdkInitializer instance = new SdkInitializer();

	public static SdkInitializer getInstance() {
		return instance;
	}

	public void init(Application application) {
	}
}
