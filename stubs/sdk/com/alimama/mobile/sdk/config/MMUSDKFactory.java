// Stand-in for the Alimama MMU ad SDK, which can't be had: hands out the one SDK object.
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.MMUSDK;

public class MMUSDKFactory {
	private static final MMUSDK sdk = new MMUSDK();

	public static MMUSDK getMMUSDK() {
		return sdk;
	}

	public static void registerAcvitity(Class<?> activityClass) {
	}
}
