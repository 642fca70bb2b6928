// Stand-in for the Alimama MMU ad SDK, which can't be had: its global switches.
package com.alimama.mobile.sdk.config;

public class ExchangeConstants {
	public static boolean WELCOME_COUNTDOWN = false;
	public static AlimmFlowTest alimmFlowTest;
}
