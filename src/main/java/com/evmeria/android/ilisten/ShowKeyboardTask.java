/*
 * Toggles the soft keyboard for LoginHandler's activity; LoginHandler posts it 300 ms after a
 * failed login, once the password text is selected.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final LoginHandler owner;

	ShowKeyboardTask(LoginHandler handler) {
		this.owner = handler;
	}

	@Override
	public void run() {
		((InputMethodManager) this.owner.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
