/*
 * Builds a plain-text crash log from a message and a stack trace and passes it to the crash
 * handler's apsLogInterface, on a thread that prepares its own Looper first and then enters
 * Looper.loop.
 */
package com.evmeria.android.ilisten;

import android.os.Looper;

import com.evmeria.android.common.log.ApsCrashHandler;

public class CrashLogThread extends Thread {
	
	final ApsCrashHandler crashHandler;
	final String message;
	final StackTraceElement[] stackTrace;
	
	public CrashLogThread(ApsCrashHandler crashHandler,String message, StackTraceElement[] stackTrace){
		this.crashHandler = crashHandler;
		this.message = message;
		this.stackTrace = stackTrace;
	}
	
	@Override
	public void run() {
		Looper.prepare();

		// String.valueOf turns a null message into the text null instead of throwing; each stack
		// frame then follows on its own line.
		StringBuffer log = new StringBuffer(String.valueOf(message)).append("\n");
		if (stackTrace != null) {
			for (StackTraceElement stackTraceElement : stackTrace) {
				log.append(stackTraceElement).append("\n");
			}
		}
		if (crashHandler.apsLogInterface != null) {
			crashHandler.apsLogInterface.save(log.toString());
		}

		Looper.loop();
	}
	
}
