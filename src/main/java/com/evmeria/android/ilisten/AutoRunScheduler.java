package com.evmeria.android.ilisten;

import android.content.Context;

import com.evmeria.android.common.store.CommonStoreSpUtil;
import com.evmeria.android.common.util.regulard.AutoRunManager;

import java.io.File;
import java.io.IOException;

/**
 * aps定时运行
 */
public class AutoRunScheduler extends AutoRunManager {
	@Override
	public void check(Context ctx) {
		String allValue = CommonStoreSpUtil.getValue("autorun_global_delete_all", "0");
		if ("1".equals(allValue)) {
			try {
				(new File(AppConfig.apsCommonDir + "stopAll.ini")).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			RegularTaskHelper.cancelRegularTask(ctx);
		} else {
			(new File(AppConfig.apsCommonDir + "stopAll.ini")).delete();
			String value = getEnableValue();
			if ("1".equals(value)) {
				int timeStart = getTimeSatrt();
				int timeEnd = getTimeEnd();
				if (timeStart < timeEnd && timeEnd > 0 && timeStart > 0) {
					RegularTaskHelper.scheduleRegularTask(ctx, timeStart, timeEnd, getInterval());
				}
			} else if ("-1".equals(value)) {
				RegularTaskHelper.cancelRegularTask(ctx);
			}
		}
	}
}
