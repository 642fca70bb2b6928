/*
 * Builds a request signature by hashing the parameters in key order.
 */
package com.evmeria.android.common.net;

import com.evmeria.android.common.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

	/** MD5 hex of the key=value pairs sorted by key, then the secret. */
	public static String getSignature(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts the keys so insertion order doesn't matter, and pairs are joined
		// without separators, e.g. {b=2, a=1} with secret s hashes "a=1b=2s".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return MD5Util.getMD5String(sb.append(secret).toString());
	}
}
