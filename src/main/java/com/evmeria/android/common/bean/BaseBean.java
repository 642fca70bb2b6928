/*
 * Holds one JSON object's fields in a HashMap and reads them back leniently: a missing key reads
 * as "" from getStr, and getLong and getInt fall back to parsing that text, giving 0 when it isn't
 * a number.
 */
package com.evmeria.android.common.bean;

import java.util.HashMap;

/**
 * A JSON object as a map: nested objects are BaseBeans, arrays are ArrayLists.
 */
public class BaseBean {
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public Object get(String key) {
		return map.get(key);
	}

	public String getStr(String key) {
		Object value = map.get(key);
		if (value == null) {
			return "";
		}
		// A whole Double such as 3.0 becomes "3" rather than "3.0"; infinities are excluded
		// because they equal their own floor.
		if (value instanceof Double && !((Double) value).isInfinite() && (Double) value == Math.floor((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	/**
	 * The long is narrowed by a cast, so values outside the int range wrap.
	 */
	public int getInt(String key) {
		return (int) getLong(key);
	}

	public long getLong(String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return (long) Double.parseDouble(getStr(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void set(String key, Object value) {
		map.put(key, value);
	}

	public boolean containKey(String key) {
		return map.containsKey(key);
	}

	public boolean isHasData() {
		return !map.isEmpty();
	}
}
