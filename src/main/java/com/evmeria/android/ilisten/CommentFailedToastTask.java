package com.evmeria.android.ilisten;

import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;

class CommentFailedToastTask implements Runnable {

	final CommentSubmitTask outer;

	CommentFailedToastTask(CommentSubmitTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		MyAppliction.showToast("", Toast.LENGTH_SHORT);
	}
}
