/*
 * Asks the server whether a token is still valid. When the request fails and logoutOnFail is set,
 * it calls application.checkToken with the same token and false. When the response is normal and
 * its code is -1001, it calls saveUserInfo.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;

import java.util.HashMap;

public class TokenChecker  implements Runnable{
	final MyAppliction application;
	final String token;
	final boolean logoutOnFail;

	public TokenChecker(MyAppliction application,String token,boolean logoutOnFail){
		this.application = application;
		this.token = token;
		this.logoutOnFail = logoutOnFail;
	}

	public void run() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("token",token);
		Response r = MyAppliction.getInstance().getHttpTools().requestToParse("aps.checkTokenValid", params);
		// When the request fails but logoutOnFail is false, control reaches the else branch, and
		// the NORMAL check there skips the code test.
		if(r.status != ResponseState.NORMAL && logoutOnFail){
			application.checkToken(token,false);
		}else{
			BaseBean map = r.getMap();
			//token失效后需要注销账号
			if (r.status == ResponseState.NORMAL && -1001 == map.getInt("code")) {
				application.saveUserInfo();
			}
		}
	}
}
