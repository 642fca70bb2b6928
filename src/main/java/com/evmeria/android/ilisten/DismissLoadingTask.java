package com.evmeria.android.ilisten;

import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;

class DismissLoadingTask implements Runnable {

	final CommentSubmitTask outer;

	DismissLoadingTask(CommentSubmitTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		MyAppliction.showToast("", Toast.LENGTH_SHORT);
	}
}
