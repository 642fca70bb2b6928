/*
 * Creates the home-screen shortcut once. It reads a flag from the app-settings preferences. If the
 * flag is unset, it creates the shortcut unless the device model matches one excluded value, and
 * then sets the flag so later runs skip.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.os.Build;

import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;

public class MarketShortcutRunnable implements java.lang.Runnable {
    final MarketActivity activity;
    public MarketShortcutRunnable(MarketActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.getSharedPreferences(activity.getString(R.string.key_pre_APP_SETTING),
                Context.MODE_PRIVATE).getBoolean(activity.getString(R.string.key_is_addshortcut), false)) {
            if (!"Kindle Fire".equals(Build.MODEL)) {
                activity.createShortcut();
            }
            // The flag is set even when the model check skipped creation, so that device never
            // tries again; commit writes the change synchronously.
            activity.getSharedPreferences(activity.getString(R.string.key_pre_APP_SETTING),
                    Context.MODE_PRIVATE).edit().putBoolean(activity.getString(R.string.key_is_addshortcut), true).commit();
        }
    }
}
