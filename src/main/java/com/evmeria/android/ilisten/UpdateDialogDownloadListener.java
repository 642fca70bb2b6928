/*
 * Handles the update button of the update dialog. It logs a statistics event and, when no external
 * storage is available, shows a toast asking the user to mount a storage card. Otherwise it starts
 * UpdateApkService with the dialog's title and APK url, and in every case it finishes the
 * activity.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.controls.UpdateDilaogActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

public class UpdateDialogDownloadListener implements android.view.View.OnClickListener {

	final UpdateDilaogActivity activity;
	public UpdateDialogDownloadListener(UpdateDilaogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppAgent.onEvent(activity, "updatedialog_click", "update");
		try {
			//判断有无内存卡，没有的话不允许更新app
			if(!StorageUtils.isExternalStorageAvailable()){
				MyAppliction.showToast("请先装载存储卡", Toast.LENGTH_SHORT);
				activity.finish();
				return;
			}
			// The service gets its data as extras under the keys title and url_apk.
			Intent intent = new Intent(activity,
					UpdateApkService.class);
			Bundle b = new Bundle();
			b.putString("title", UpdateDilaogActivity.getTitle(activity));
			b.putString("url_apk", UpdateDilaogActivity.getUrl(activity));
			intent.putExtras(b);
			activity.startService(intent);
		} catch (Exception e) {
			// A failure while starting the service is only printed; the activity still finishes
			// below.
			e.printStackTrace();
		}
		
		activity.finish();  
	}

}
