/*
 * Two static helpers over a Context: a permission check that is true only for PERMISSION_GRANTED,
 * and the MAC address from the Wi-Fi manager's current connection info.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

public class SystemUtils {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
