/*
 * Turns the payload of a tapped push notification into an action. parseQuery reads the payload as
 * key=value pairs separated by ';', and the value of target chooses the action. The actions are:
 * open MainActivity with the whole map as an extra, open a URL in an external viewer, start a
 * download service, or run a command such as sending the crash log or clearing caches on a
 * background thread. Empty payloads, unknown targets and unknown command tags do nothing, and
 * onMessageReceive ignores plain messages.
 */
package com.evmeria.android.ilisten;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evmeria.android.common.log.ApsCrashHandler;
import com.evmeria.android.common.push.PushManager;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

import java.util.HashMap;

public class PushNotifyReceiver implements PushManager.PushReciverInterface {

	@Override
	public void onNotifyClickReceive(Context context, String keyString) {
		Log.e("PushReciver", "PushReciver:" + keyString);
		// Null or blank payloads are ignored before parsing.
		if (keyString == null || "".equals(keyString.trim())) {
			return;
		}
		HashMap<String, String> map = parseQuery(keyString.trim());
		// parseQuery never returns null here; an empty map means that no pair contained '='.
		if (map == null || map.size() == 0) {
			return;
		}
		String target = map.get("target");
		// local_webview, local_list_cate, local_list_tag and go_page all build the same intent,
		// and the target travels inside the map for MainActivity to act on. NEW_TASK is needed
		// because context may not be an activity.
		if ("local_webview".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pramas_push", map);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("browser".equals(target)) {

			String url = map.get("url");
			// A missing url stops here; Uri.parse accepts any other string.
			if (url == null) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} else if ("local_list_cate".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pramas_push", map);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("local_detail".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pramas_push", map);
			// local_detail differs from the other MainActivity targets only by the extra
			// adflag=true.
			intent.putExtra("adflag", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("local_list_tag".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pramas_push", map);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("download".equals(target)) {
			String url = map.get("url");
			String title = map.get("title");

			try {
				// Checked before the url is read, so the storage toast appears even when the
				// payload lacks a url.
				if (!StorageUtils.isExternalStorageAvailable()) {
					MyAppliction.showToast("请先装载存储卡", Toast.LENGTH_SHORT);
					return;
				}
				
				// The file name is everything after the last '/', so a/b/app.apk gives app.apk and
				// a url with no '/' is used whole. A null url throws here, and the catch below
				// handles it.
				String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
				// The name is appended to downloadDir, so empty names, '.', '..' and names holding
				// a backslash or NUL are refused.
				if (!isPlainFileName(fileName)) {
					return;
				}
				Intent updateIntent = new Intent(context, UpdateApkService.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url_apk", url);
				bundle.putString("filepath", AppConfig.downloadDir+fileName);
				updateIntent.putExtras(bundle);
				context.startService(updateIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("go_page".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pramas_push", map);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("command".equals(target)) {
			if("report_log".equals(map.get("tag"))){
				ApsCrashHandler.getInstance().sendLog();
			}else if("clean_cache".equals(map.get("tag"))){
				clearCache(context);
			}
		}
	}

	/**
	 * True only for a non-empty name that is neither '.' nor '..' and contains no forward slash,
	 * backslash or NUL character.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}

	private void clearCache(Context context) {
		// Runs on a new thread because CacheClearTask lists and deletes files.
		new Thread(new CacheClearTask(this, context)).start();
	}

	@Override
	public void onMessageReceive(Context context, String keyString) {

	}

	/**
	 * Splits on ';' and then only at the first '=', so values may contain '='. Example:
	 * "target=browser;url=p?a=1;junk" gives target=browser and url=p?a=1, and junk is dropped. A
	 * later duplicate key overwrites an earlier one.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap<String, String> parseQuery(String query) {
		String[] queryArray = query.split(";");
		HashMap<String, String> map = new HashMap();
		String[] array;
		for (String string : queryArray) {
			array = string.split("=", 2);
			if (array != null && array.length == 2) {
				map.put(array[0], array[1]);
			}
		}
		return map;
	}

}
