/*
 * Starts a StatEventTask with the four given strings on a new thread, so the caller returns at
 * once without waiting for the task.
 */
package com.evmeria.android.ilisten;

public class BackgroundTaskStarter {
	
	public static void runInBackground(final String type, final String beanId, final String page, final String id) {
		new Thread(new StatEventTask(type, beanId, page, id)).start();
	}

}
