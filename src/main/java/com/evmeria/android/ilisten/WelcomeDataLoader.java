/*
 * Fetches preload data through WelcomeActivity.fetchPreloadInfo and saves it locally. Product
 * info, share words, home ads and credit info go to tables through MetadataDatabaseHelper, cache
 * and autorun settings to their managers, and ad limit, server time and file host to preferences.
 * An exception outside the inner try blocks ends run with nothing reported and keeps whatever was
 * already written.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.WelcomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WelcomeDataLoader implements Runnable {
	final WelcomeActivity activity;

	public WelcomeDataLoader(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		BaseBean bean;
		try {
			bean = WelcomeActivity.fetchPreloadInfo(activity);

			MetadataDatabaseHelper dbHelper = new MetadataDatabaseHelper(MyAppliction.getAppContext());

			// When isHasData is false, nothing is written.
			if (bean.isHasData()) {
				BaseBean product_info = (BaseBean) bean.get("product_info");
				if (product_info != null) {
					// The product row takes the top-level product_upgrade value and new_feature as
					// its prd_description.
					product_info.set("product_upgrade", bean.get("product_upgrade"));
					product_info.set("prd_description", product_info.getStr("new_feature"));
					String[] columnsProductInfo = { "prd_code", "prd_api_caller", "prd_name", "prd_version", "prd_size", "prd_price", "prd_requirement", "prd_tags", "prd_description", "prd_download_url", "prd_type", "prd_mode", "prd_icon_url", "prd_info_url", "in_status", "product_upgrade" };
					dbHelper.replaceRow("product_info", product_info, columnsProductInfo, columnsProductInfo);
				}
				
				// App and story share words are merged into one list tagged "app" or "story" and
				// written together to share_data; a missing list adds nothing for its target.
				String[] columnsShareData = { "share_word", "target" };
				BaseBean metaData = (BaseBean) bean.get("meta_data");
				List<BaseBean> share_words = new ArrayList<BaseBean>();
				List temp = (List) metaData.get("app_share_words");
				if(temp!=null) {
					int size = temp.size();
					for(int i=0;i<size;i++) {
						BaseBean share = new BaseBean();
						share.set("share_word", temp.get(i).toString());
						share.set("target", "app");
						share_words.add(share);
					}
				}
				
				temp = (List) metaData.get("story_share_words");
				if(temp!=null) {
					int size = temp.size();
					for(int i=0;i<size;i++) {
						BaseBean share = new BaseBean();
						share.set("share_word", temp.get(i).toString());
						share.set("target", "story");
						share_words.add(share);
					}
				}
				
				dbHelper.replaceTableRows("share_data", share_words, columnsShareData, columnsShareData);
				
				String[] columnsAd = { "aid", "title", "image", "target", "params" };
				List<BaseBean> ads = (List<BaseBean>) ((BaseBean) bean.get("ad")).get("home");

				// Ads are written and their images downloaded into AppConfig.imageDir only for a
				// non-empty list; otherwise this code leaves the home table untouched.
				if (ads != null && ads.size() > 0) {
					dbHelper.replaceTableRows("home", ads, columnsAd, columnsAd);

					ImageLoader imageLoader = ImageLoader.getInstance();
					for (BaseBean ad : ads) {
						imageLoader.downloadImage(ad.getStr("image"), AppConfig.imageDir);
					}
				}

				BaseBean setting = (BaseBean) bean.get("setting");
				if (setting != null) {
					Object cache = setting.get("cache");
					if (cache != null) {
						BaseBean cacheConfig = (BaseBean) cache;
						ApiCacheManager mgr = new ApiCacheManager();
						mgr.saveConfig(cacheConfig);
					}
					
					Object autorun = setting.get("autorun");
					if (autorun != null) {
						BaseBean autorunConfig = (BaseBean) autorun;
						AutoRunScheduler scheduler = new AutoRunScheduler();
						scheduler.initConfig(MyAppliction.getInstance(), autorunConfig);
						scheduler.check(MyAppliction.getInstance());
					}
				}
				// With no settings, an empty bean is read, so ad_limit and server_time take
				// whatever getInt and getStr return for absent keys.
				if (setting == null) setting = new BaseBean();

				String timeServerStr = setting.getStr("server_time");
				WelcomeActivity.getPrefs(activity).edit().putInt("ad_limit", setting.getInt("ad_limit")).putString(activity.getString(R.string.key_TIME_SERVET), timeServerStr).commit();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				// The server time is parsed as yyyy-MM-dd and stored as yyyyMMdd; an unparsable
				// value is logged and no date is set.
				try {
					((MyAppliction) activity.getApplication()).setServerDate(new SimpleDateFormat("yyyyMMdd").format(sdf.parse(timeServerStr)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				try {
					String timePrompt = WelcomeActivity.getPrefs(activity).getString("updateapk_prompt_time", "");
					// With no saved prompt time the check passes; otherwise it passes only when
					// the server day is on or after the prompt day.
					boolean shouldPrompt = true;
					if (!StringUtils.isEmpty(timePrompt)) {
						Calendar serverDay = Calendar.getInstance();
						serverDay.setTime(sdf.parse(timeServerStr));

						Calendar promptDay = Calendar.getInstance();
						promptDay.setTime(sdf.parse(timePrompt));
						shouldPrompt = serverDay.compareTo(promptDay) >= 0;
					}

					// A parse failure above skips this block. logEnabled turns on only when the
					// check passed and compareVersion ranks the fixed version string below verNew.
					String verNew = product_info.getStr("prd_version");
					WelcomeActivity.saveVersion(activity, verNew);

					if (shouldPrompt && PackageUtils.compareVersion("2.4.0727010", verNew) < 0) {
						AppConfig.logEnabled = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				List creditInfo = (List) bean.get("credit_info");
				String[] columnsCreditInfo = { "action", "rulename", "credit" };
				dbHelper.replaceTableRows("credit_info", creditInfo, columnsCreditInfo, columnsCreditInfo);

				try {
					// Push messages are stored, and crashReportEnabled set, only for a present,
					// non-empty push_msg. Exceptions here are ignored, so the file host below is
					// still saved.
					if (bean.get("push_msg") != null && !"".equals(bean.get("push_msg"))) {
						dbHelper.insertPushMessages((List) bean.get("push_msg"));
						AppConfig.crashReportEnabled = true;
					}
					dbHelper.replaceSiftAgeRows((List) bean.get("sift_age"));
				} catch (Exception e) {
				}

				// The file host goes to preferences and to MyAppliction.serverFileHost, which the
				// adapters prefix to relative image paths.
				WelcomeActivity.getPrefs(activity).edit().putString(activity.getString(R.string.key_host_file), bean.getStr("server_file")).commit();
				MyAppliction.serverFileHost = bean.getStr("server_file");
			}
		} catch (Exception e) {
		}
	}
}
