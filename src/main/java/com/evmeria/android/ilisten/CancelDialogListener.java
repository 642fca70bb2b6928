/*
 * Dialog click listener that only dismisses the dialog it belongs to; the stored activity is not
 * used by the click.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.StoryDetailActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

	final StoryDetailActivity activity;

	public CancelDialogListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
