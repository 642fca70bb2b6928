/*
 * Contract for the response cache that HttpTools reads: entries are keyed by API method name plus
 * parameter map, have a duration and a staleness check, and hold either text or bytes.
 */
package com.evmeria.android.common.net;

import com.evmeria.android.common.bean.BaseBean;

import java.io.File;
import java.util.Map;

public interface ApiCacheInteface {
	void saveConfig(BaseBean config);

	void cleanCache();

	boolean isOutDate(String method, Map<String, String> paramsMap);

	File getCacheFile(String method, Map<String, String> paramsMap);

	String getCacheData(String method, Map<String, String> paramsMap);

	byte[] getCacheDataBytes(String method, Map<String, String> paramsMap);

	/**
	 * HttpTools reads a cached entry only when this is above zero.
	 */
	long getCacheDuration(String method, Map<String, String> paramsMap);

	boolean saveCache(String method, Map<String, String> paramsMap, String data);

	boolean saveByteCache(String method, Map<String, String> paramsMap, byte[] data);
}
