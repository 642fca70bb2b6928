package com.evmeria.android.ilisten;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final LoginHandler owner;

	ShowKeyboardTask(LoginHandler paramLoginHandler) {
		this.owner = paramLoginHandler;
	}

	@Override
	public void run() {
		((InputMethodManager) this.owner.activity
				.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
