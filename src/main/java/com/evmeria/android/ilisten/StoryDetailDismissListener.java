/*
 * Dialog button listener for the story detail screen. Dismissal does not depend on which button
 * was pressed.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.StoryDetailActivity;

/**
 * Only dismisses the dialog. The held activity is never used.
 */
public class StoryDetailDismissListener implements DialogInterface.OnClickListener {

	final StoryDetailActivity activity;
	
	public StoryDetailDismissListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
