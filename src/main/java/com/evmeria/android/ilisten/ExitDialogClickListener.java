/*
 * Closes the dialog and then finishes the activity held by the given ReadMessageHandler. Which
 * button was pressed is ignored.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final ReadMessageHandler handler;
	ExitDialogClickListener(ReadMessageHandler handler){
		this.handler = handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
