/*
 * Handles the free-download prompt's negative button by logging the same "cancel" event id and
 * value as CancelDownloadListener, then closing the dialog.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;

import com.evmeria.android.common.bean.stat.AppAgent;

final class FreeDownloadCancelListener implements
		DialogInterface.OnClickListener {
	final Context context;

	FreeDownloadCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppAgent.onEvent(context, "alert_download_ilisten", "cancel");
		dialog.dismiss();
	}
}
