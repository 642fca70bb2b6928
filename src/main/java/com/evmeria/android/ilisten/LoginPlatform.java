/*
 * Lists the sign-in platforms; QQ is the only one defined.
 */
package com.evmeria.android.ilisten;

/**
 * Third-party accounts the login screen can sign in with.
 */
public enum LoginPlatform {
	QQ
}
