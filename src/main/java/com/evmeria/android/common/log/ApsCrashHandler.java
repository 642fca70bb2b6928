/*
 * Keeps one lazily created instance that holds a caller-set log sink; sendLog only writes a line
 * to the Android log.
 */
package com.evmeria.android.common.log;

import android.util.Log;

// The maker's log-collecting server can't be had: sendLog is a stand-in that only logs the request.
public class ApsCrashHandler {
	private static ApsCrashHandler instance;

	public ApsLogInterface apsLogInterface;

	/**
	 * Synchronized so two threads that call this first at the same time can't create two
	 * instances.
	 */
	public static synchronized ApsCrashHandler getInstance() {
		if (instance == null) {
			instance = new ApsCrashHandler();
		}
		return instance;
	}

	public void sendLog() {
		Log.i("ApsCrashHandler", "sendLog: no log server");
	}

	public interface ApsLogInterface {
		void save(String log);
	}
}
