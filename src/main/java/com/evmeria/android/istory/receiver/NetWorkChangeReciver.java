/*
 * Broadcast receiver whose onReceive ignores every intent it gets and does nothing.
 */
package com.evmeria.android.istory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkChangeReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
