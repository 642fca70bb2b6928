/*
 * Closes the update-info activity by finishing it whenever the view this listener is attached to
 * is clicked.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.UpdateInfoActivity;

public class UpdateInfoBackListener implements View.OnClickListener{

	final UpdateInfoActivity activity;
	public UpdateInfoBackListener(UpdateInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
