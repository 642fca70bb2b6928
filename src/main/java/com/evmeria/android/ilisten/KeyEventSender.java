/*
 * Injects one key press and release through Instrumentation. sendKeyDownUpSync blocks and is
 * refused on the main thread, so PlayLauncher.sendKeyEvent runs this on a new thread.
 */
package com.evmeria.android.ilisten;

import android.app.Instrumentation;

final class KeyEventSender implements Runnable {
	final int keyCode;

	KeyEventSender(int keyCode) {
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		try {
			Instrumentation instrumentation = new Instrumentation();
			instrumentation.sendKeyDownUpSync(keyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
