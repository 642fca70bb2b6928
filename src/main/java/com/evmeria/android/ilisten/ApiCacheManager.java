/*
 * Caches API responses as files in AppConfig.dataDir, with a lifetime chosen from the API method
 * and its request parameters. The static duration and cleanup settings start from built-in
 * defaults. They are overwritten from ConfigPrefs when the class loads, and saveConfig can replace
 * them at runtime and persist them. getCacheDuration maps a method plus params to a lifetime,
 * where zero means the call is not cached; isOutDate, getCacheData and saveCache all consult it
 * first, then locate the file through buildCacheName. Freshness and reading are separate:
 * getCacheData returns whatever file exists, while isOutDate judges age from the file's
 * modification time.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.ApiCacheInteface;
import com.evmeria.android.common.net.SignUtil;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口Cache实现
 * 
 */
public class ApiCacheManager implements ApiCacheInteface{
	
	/**
	 * Of the methods here, only getCacheData reads this flag; isOutDate and saveCache go by
	 * duration alone.
	 */
	public static boolean cacheEnabled = true;// 是否可用
	/**
	 * All durations are milliseconds compared with a cache file's age, e.g. 6*60*60*1000 =
	 * 21,600,000.
	 */
	public static long shortDuration = 6*60*60*1000;// 缓存6小时 ;短期
	public static long mediumDuration=12*60*60*1000;// 缓存12小时;中期
	public static long longDuration=24*60*60*1000;// 缓存24小时;长期
	public static long feeDuration=12*60*60*1000;// 缓存12小时;付费
	public static long cleanDuration=3*24*60*60*1000;// 按时间清理：三天前
	public static long cleanSizeLimit=4194304;// 按大小清理:4M(4,194,304)

	static{
		// 先获取配置
		loadConfig();
	}
	
	/**
	 * Lifetimes keyed by method name, optionally with the param suffixes built in
	 * getCacheDuration; a key absent here means no caching. The values are copied when the block
	 * below runs, which is after the loadConfig block above, so saveConfig later changes the
	 * static fields but not these entries.
	 */
	private static HashMap<String, Long> durationByApi=new HashMap<String, Long>();
	static{
		durationByApi.put("story.getStoryList_sysrecommend", shortDuration);
		durationByApi.put("story.getStoryList_update", shortDuration);
		durationByApi.put("story.getStoryList_access-daily", shortDuration);
		
		durationByApi.put("story.getStoryList_update_cate_14092", feeDuration);
		durationByApi.put("story.getStoryList_update_cate", mediumDuration);
		durationByApi.put("story.getToplist", longDuration);
		durationByApi.put("story.getStoryList_access-total", longDuration);
		durationByApi.put("story.getCatList", mediumDuration);
	}
	
	/**
	 * Each setting keeps its current default when its key was never stored.
	 */
	private static void loadConfig(){
		cacheEnabled=ConfigPrefs.getBoolean("api_enable", cacheEnabled);
		shortDuration=ConfigPrefs.getLong("api_duration_1", shortDuration);
		mediumDuration=ConfigPrefs.getLong("api_duration_2", mediumDuration);
		longDuration=ConfigPrefs.getLong("api_duration_3", longDuration);
		feeDuration=ConfigPrefs.getLong("api_duration_fee", feeDuration);
		cleanDuration=ConfigPrefs.getLong("api_clean_by_duration", cleanDuration);
		cleanSizeLimit=ConfigPrefs.getLong("api_clean_by_size", cleanSizeLimit);
	}
	
	/**
	 * Only keys present in the bean change; each is applied to its static field and written to
	 * ConfigPrefs, so the next loadConfig restores it.
	 */
	@Override
	public void saveConfig(BaseBean obj) {
		if(obj==null){
			return;
		}
		if(obj.containKey("api_enable")){
			// Any value other than the string "1" disables the cache.
			cacheEnabled="1".equals(obj.getStr("api_enable"));
			ConfigPrefs.putBoolean("api_enable", cacheEnabled);
		}
		if(obj.containKey("api_duration_1")){
			shortDuration=obj.getLong("api_duration_1");
			ConfigPrefs.putLong("api_duration_1", shortDuration);
		}
		if(obj.containKey("api_duration_2")){
			mediumDuration=obj.getLong("api_duration_2");
			ConfigPrefs.putLong("api_duration_2", mediumDuration);
		}
		if(obj.containKey("api_duration_3")){
			longDuration=obj.getLong("api_duration_3");
			ConfigPrefs.putLong("api_duration_3", longDuration);
		}
		if(obj.containKey("api_duration_fee")){
			feeDuration=obj.getLong("api_duration_fee");
			ConfigPrefs.putLong("api_duration_fee", feeDuration);
		}
		if(obj.containKey("api_clean_by_duration")){
			cleanDuration=obj.getLong("api_clean_by_duration");
			ConfigPrefs.putLong("api_clean_by_duration", cleanDuration);
		}
		if(obj.containKey("api_clean_by_size")){
			cleanSizeLimit=obj.getLong("api_clean_by_size");
			ConfigPrefs.putLong("api_clean_by_size", cleanSizeLimit);
		}
	}
	
	// 清除缓存
	@Override
	public void cleanCache() {
		// CacheCleanTask runs on a fresh thread with this manager, so the call returns at once.
		new Thread(new CacheCleanTask(this)).start();
	}
	
	private static String buildCacheName(String method,
			Map<String, String> paramsMap) {
		// Adds "_method" to the caller's map, so the file name depends on the method as well as
		// the params, and the caller's map keeps this extra entry afterwards.
		paramsMap.put("_method", method);
		return SignUtil.getSignature(paramsMap, "") + ".data";
	}

	@Override
	public boolean isOutDate(String method, Map<String, String> paramsMap) {
		long duration = getCacheDuration(method,paramsMap);

		// A call that is not cached is never reported as stale.
		if (duration <= 0) {// 无需缓存
			return false;
		}
		String fileName = buildCacheName(method, paramsMap);
		File file = new File(AppConfig.dataDir + fileName);

		// A missing file counts as stale.
		if (!file.exists()) {// 无文件
			return true;
		} else {// 过期
			long curDate = System.currentTimeMillis();
			long modifiedDate = file.lastModified();

			// Example: a 6 h lifetime and a file written 7 h ago gives 25,200,000 > 21,600,000, so
			// it is out of date.
			if (curDate - modifiedDate > duration) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public File getCacheFile(String method, Map<String, String> paramsMap) {
		String fileName=buildCacheName(method, paramsMap);
		return new File(AppConfig.dataDir + fileName);
	}

	@Override
	public String getCacheData(String method, Map<String, String> paramsMap) {
		// An empty string stands for "no cache" in every case below; the file's age is not checked
		// here.
		if (!cacheEnabled) {// 缓存不可用
			return "";
		}
		long duration = getCacheDuration(method,paramsMap);

		if (duration <= 0) {// 无需缓存
			return "";
		}
		String fileName = buildCacheName(method, paramsMap);
		File file = new File(AppConfig.dataDir + fileName);

		if (!file.exists()) {// 无文件
			return "";
		}
		return StorageUtils.readFile(file.getAbsolutePath());
	}
	
	@Override
	public byte[] getCacheDataBytes(String method, Map<String, String> paramsMap) {
		return null;
	}
	
	private long toLongOrZero(Long value){
		return value==null?0:value;
	}

	// 接口缓存间隔，默认0表示不缓存
	@Override
	public long getCacheDuration(String method, Map<String, String> paramsMap) {
		// Only story.getStoryList builds a compound key: "_" plus listtype, then for listtype
		// "update" with a catfilter "_cate", plus "_14092" when catfilter is exactly that.
		// listtype=update with catfilter=14092 gives story.getStoryList_update_cate_14092, which
		// maps to feeDuration; catfilter=7 gives story.getStoryList_update_cate, which maps to
		// mediumDuration. Any key missing from durationByApi yields 0.
		if ("story.getCatList".equals(method)) {
			Long value = durationByApi.get(method);
			return toLongOrZero(value);
		} 
		if ("story.getStoryList".equals(method)) {
			String listtype = StringUtils.cleanNull(paramsMap.get("listtype"));
			// With no listtype the plain method name is looked up; it has no entry, so the result
			// is 0.
			if (StringUtils.isEmpty(listtype)) {
				return toLongOrZero(durationByApi.get(method));
			}
			method += "_" + listtype;
			if ("update".equals(listtype)) {
				String catfilter = StringUtils.cleanNull(paramsMap
						.get("catfilter"));
				if (StringUtils.isEmpty(catfilter)) {
					return toLongOrZero(durationByApi.get(method));
				}
				method += "_cate";
				if ("14092".equals(catfilter)) {
					method += "_" + catfilter;
				}
				return toLongOrZero(durationByApi.get(method));
			}
			return toLongOrZero(durationByApi.get(method));
		}
		return toLongOrZero(durationByApi.get(method));
	}
	
	// update cache
	@Override
	public boolean saveCache(String method, Map<String, String> paramsMap,
			String data) {
		boolean res = false;
		// 获取文件名
		long duration = getCacheDuration(method,paramsMap);
		// Nothing is written for calls that are not cached, and the result stays false; otherwise
		// the file is overwritten, not appended.
		if (duration > 0) {
			String fileName = buildCacheName(method, paramsMap);
			File file = new File(AppConfig.dataDir + fileName);
			LogUtils.i("", "save cache:" + file.getAbsolutePath());
			res = StorageUtils.saveToFile(file.getAbsolutePath(), data, false);
		}
		return res;
	}

	@Override
	public boolean saveByteCache(String method, Map<String, String> paramsMap,
			byte[] objectBytes) {
		boolean res = false;
		return res;
	}

}
