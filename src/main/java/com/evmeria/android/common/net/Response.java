/*
 * Pairs a ResponseState with the reply text and its parsed bean; a null bean is replaced by an
 * empty one, so getMap never returns null and isHasData is false for failures.
 */
package com.evmeria.android.common.net;

import com.evmeria.android.common.bean.BaseBean;

public class Response {
	public ResponseState status;
	private final BaseBean map;
	private final String jsonStr;

	public Response(ResponseState status, String jsonStr, BaseBean map) {
		this.status = status;
		this.jsonStr = jsonStr;
		this.map = map == null ? new BaseBean() : map;
	}

	public BaseBean getMap() {
		return map;
	}

	public boolean isHasData() {
		return map.isHasData();
	}

	public boolean success() {
		return status == ResponseState.NORMAL;
	}

	public String getJsonStr() {
		return jsonStr;
	}
}
