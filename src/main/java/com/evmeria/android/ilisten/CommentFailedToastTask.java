/*
 * Runnable that shows a short toast through MyAppliction when it is run.
 */
package com.evmeria.android.ilisten;

import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;

class CommentFailedToastTask implements Runnable {

	final CommentSubmitTask task;

	CommentFailedToastTask(CommentSubmitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		MyAppliction.showToast("", Toast.LENGTH_SHORT);
	}
}
