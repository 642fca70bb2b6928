/*
 * Sends one analytics record through the "aps.eventLog" request. It combines the page, event, tag
 * and story id given at construction with the session and device identifiers that the application
 * returns when run executes, not when the task is built.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.core.MyAppliction;

import java.util.HashMap;
import java.util.Map;

final class StatEventTask implements Runnable {

	final String referer, event, tag, objId;

	StatEventTask(String referer, String event, String tag, String objId) {
		this.referer = referer;
		this.event = event;
		this.tag = tag;
		this.objId = objId;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("refer", referer); // 页面
		params.put("event", event); // 事件
		params.put("tag", tag);
		MyAppliction app = MyAppliction.getInstance();
		params.put("user_id", app.getSessionKey());
		params.put("device_id", app.getDeviceIdentifier());
		params.put("token", app.getSessionId());
		params.put("obj_type", "story");
		params.put("obj_id", objId);

		app.getHttpTools().requestToParse("aps.eventLog", params);
	}
}
