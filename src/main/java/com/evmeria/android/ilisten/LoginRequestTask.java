/*
 * Sends a login request and turns the reply into a LoginHandler message: 111 when the returned map
 * has a user_id, 222 when it lacks one or has no data, 333 when the connection fails. The map is
 * stored on the activity before the message is sent, so the handler can read it. A retcode
 * analytics event follows, except for SNS logins.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.LoginUserActivity;
import com.evmeria.android.istory.R;

import java.util.Map;

public class LoginRequestTask implements Runnable {

	final String url;
	final Map params;
	final LoginUserActivity activity;

	public LoginRequestTask(LoginUserActivity activity, String url,
			Map params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		Response response = MyAppliction.getInstance().getHttpTools()
				.requestToParse(this.url, this.params);
		String retcode;
		if (response.status == ResponseState.NORMAL) {
			if (response.isHasData()) {
				LoginUserActivity.setUser(this.activity, response.getMap());
				if (!(StringUtils.isEmpty(LoginUserActivity.getUser(this.activity)
						.getStr("user_id"))))
					LoginUserActivity.getHandler(this.activity)
							.sendEmptyMessage(111);
				else {
					// A rejected login carries the server retcode in arg1 and its message text in
					// obj, which LoginHandler shows as the alert.
					Message message = new Message();
					message.what = 222;
					message.arg1 = LoginUserActivity.getUser(this.activity)
							.getInt("retcode");
					message.obj = LoginUserActivity.getUser(this.activity)
							.getStr("message");
					LoginUserActivity.getHandler(this.activity).sendMessage(
							message);
				}
				retcode = LoginUserActivity.getUser(this.activity).getStr(
						"retcode");
				
			} else {
				// No data sends 222 without obj and records fail_getdata as the retcode.
				LoginUserActivity.getHandler(this.activity).sendEmptyMessage(222);
				retcode = "fail_getdata";
			}
		} else {
			LoginUserActivity.getHandler(this.activity).sendEmptyMessage(333);
			retcode = "fail_conn";
		}
		if(!url.equals(activity.getString(R.string.interface_loginBySns))){
			AppAgent.onEvent(this.activity, "login_aps_retcode", retcode);
		}
	}
}
