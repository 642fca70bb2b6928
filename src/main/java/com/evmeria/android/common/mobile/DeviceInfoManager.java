/*
 * Returns a device identifier: the system ANDROID_ID when there is one, else a random UUID made
 * once and kept in the "device_info" preferences, so later calls return the same value.
 */
package com.evmeria.android.common.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfoManager {

	/** ANDROID_ID; without one, a random id kept in the preferences. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
			id = sp.getString("uuid", "");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before it is returned.
				sp.edit().putString("uuid", id).commit();
			}
		}
		return id;
	}
}
