/*
 * Stores the autorun settings from a config bean and reads them back with defaults: text values
 * default to "0" and the interval to "1", and a flag is on only for the exact text "1". Subclasses
 * supply check, which decides what to schedule from these values.
 */
package com.evmeria.android.common.util.regulard;

import android.content.Context;
import android.os.Environment;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.store.CommonStoreSpUtil;

import java.io.File;

/**
 * The preload's setting.autorun, kept in CommonStoreSpUtil under "autorun_" + key.
 */
public abstract class AutoRunManager {
	private static final String[] KEYS = { "enable", "time_start", "time_end", "interval", "auto_download",
			"auto_task", "statistics", "global_delete_all" };

	/**
	 * Only keys present in the config are written, so a missing key keeps its earlier value; the
	 * store is set up here first.
	 */
	public void initConfig(Context context, BaseBean config) {
		CommonStoreSpUtil.init(context);
		for (String key : KEYS) {
			if (config.containKey(key)) {
				CommonStoreSpUtil.setValue("autorun_" + key, config.getStr(key));
			}
		}
	}

	public abstract void check(Context context);

	/** "1" schedules the task, "-1" cancels it. */
	public String getEnableValue() {
		return CommonStoreSpUtil.getValue("autorun_enable", "0");
	}

	public int getTimeSatrt() {
		return getInt("autorun_time_start", "0");
	}

	public int getTimeEnd() {
		return getInt("autorun_time_end", "0");
	}

	/** In days. */
	public int getInterval() {
		return getInt("autorun_interval", "1");
	}

	public boolean isAutoDownload() {
		return "1".equals(CommonStoreSpUtil.getValue("autorun_auto_download", "0"));
	}

	public boolean isEnableAutoTask() {
		return "1".equals(CommonStoreSpUtil.getValue("autorun_auto_task", "0"));
	}

	public boolean isEnableStatistics() {
		return "1".equals(CommonStoreSpUtil.getValue("autorun_statistics", "0"));
	}

	/** Set here, or by any of the maker's apps through the shared aps/common/stopAll.ini. */
	public boolean isStopAll() {
		return "1".equals(CommonStoreSpUtil.getValue("autorun_global_delete_all", "0"))
				|| new File(Environment.getExternalStorageDirectory(), "aps/common/stopAll.ini").exists();
	}

	/**
	 * Values arrive through getStr, so a JSON 2.0 is stored as "2" and parses; text that isn't a
	 * plain integer, such as "2.5" or a stored "", gives 0, not the default.
	 */
	private static int getInt(String key, String defValue) {
		try {
			return Integer.parseInt(CommonStoreSpUtil.getValue(key, defValue).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
