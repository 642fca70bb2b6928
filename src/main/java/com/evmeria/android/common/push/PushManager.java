/*
 * Offers the push hooks the app calls at start-up, but every method does nothing and
 * getDeviceToken returns an empty string, so this class never calls the receiver it is given.
 */
package com.evmeria.android.common.push;

import android.app.Application;
import android.content.Context;

// Stand-in for the outside push service, which can't be had: no message arrives.
public class PushManager {
	public void onApplicationOnCreate(Application application, PushReciverInterface pushReceiver) {
	}

	public void enable(Context context) {
	}

	public String getDeviceToken(Context context) {
		return "";
	}

	public interface PushReciverInterface {
		void onNotifyClickReceive(Context context, String keyString);

		void onMessageReceive(Context context, String keyString);
	}
}
