/*
 * Any click on the view this listener is set on finishes the update-info activity, without
 * checking which view was clicked.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.UpdateInfoActivity;

public class UpdateInfoCloseListener implements View.OnClickListener {
	final UpdateInfoActivity activity;
	
	public UpdateInfoCloseListener(UpdateInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
