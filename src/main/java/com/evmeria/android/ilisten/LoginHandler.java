/*
 * Finishes a login attempt once LoginRequestTask has replied. On 111 it saves the user id, token
 * and login type, copies the session onto the application, then either notifies the application's
 * login listener or opens the screen named by the from value, and finishes. On 222 it re-selects
 * the password and shows the server message; any other code only toasts. Messages after destroy or
 * with no login in progress are dropped without touching the dialog.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.LoginUserActivity;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.R;

public class LoginHandler extends Handler {

	final LoginUserActivity activity;

	public LoginHandler(LoginUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if ((this.activity.destroyed) || (!(LoginUserActivity.isLoggingIn(this.activity))))
			return;
		switch (msg.what) {
		default:
			MyAppliction.showToast("", Toast.LENGTH_SHORT);
			break;
		// The keyboard is hidden through the name box if it has focus, otherwise through the
		// password box.
		case 111:
			((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(LoginUserActivity.getNameEdit(this.activity)
							.isFocused() ? LoginUserActivity.getNameEdit(
							this.activity).getWindowToken() : LoginUserActivity.getPwdEdit(
							this.activity).getWindowToken(), 0);
			MyAppliction.showToast("", Toast.LENGTH_SHORT);
			MyAppliction
					app = (MyAppliction) this.activity.getApplication();
			SharedPreferences.Editor editor = LoginUserActivity.getPrefs(this.activity).edit();
			// Id and token are written only when the request task stored a user map.
			if (LoginUserActivity.getUser(this.activity) != null) {
				editor.putString(this.activity.getString(R.string.key_USER_ID), LoginUserActivity.getUser(
						this.activity).getStr("user_id"));
				editor.putString(this.activity.getString(R.string.key_USER_TOKEN), LoginUserActivity.getUser(
						this.activity).getStr("token"));
			}
			// When isSubmitted is false the typed name is saved with an empty SNS open id and type
			// web; otherwise the password is cleared and the pending value saved as the SNS open
			// id with type qq.
			if (!LoginUserActivity.isSubmitted(this.activity)) {
				editor.putString(this.activity.getString(R.string.key_USER_NAME), LoginUserActivity.getNameEdit(
						this.activity).getText().toString().trim());
				editor.putString(this.activity.getString(R.string.key_USER_SNS_OPENID), "");
				editor.putString(this.activity.getString(R.string.key_USER_LOGINTYPE),
						"web");
			} else {
				editor.putString(this.activity.getString(R.string.key_USER_PASSWORD), "");
				editor.putString(this.activity.getString(R.string.key_USER_SNS_OPENID),
						LoginUserActivity.getPendingPwd(this.activity));
				editor.putString(this.activity.getString(R.string.key_USER_LOGINTYPE), "qq");
			}
			editor.commit();
			if (LoginUserActivity.getUser(this.activity) != null) {
				app.setSessionKey(LoginUserActivity.getUser(
						this.activity).getStr("user_id"));
				app.setSessionId(LoginUserActivity.getUser(
						this.activity).getStr("token"));
			}
			if (!LoginUserActivity.isSubmitted(this.activity))
				app.setUserName(LoginUserActivity.getNameEdit(this.activity)
						.getText().toString().trim());
			AppConfig.offlineMode = true;
			if (MainActivity.class.getName().equals(
					LoginUserActivity.getFrom(this.activity)))
				MyAppliction.getInstance().loginListener.onLoginSuccess();
			else if (!(StringUtils
					.isEmpty(LoginUserActivity.getFrom(this.activity)))) {
				// Any other non-empty from value is loaded as a class name by reflection; if it is
				// not found the trace is printed and the activity still finishes.
				Class clazz = null;
				try {
					clazz = Class.forName(LoginUserActivity.getFrom(this.activity));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (clazz != null) {
					Intent intent = new Intent(this.activity, clazz);
					this.activity.startActivity(intent);
				}
			}
			this.activity.finish();
			break;
		case 222:
			LoginUserActivity.getPwdEdit(this.activity).selectAll();
			// ShowKeyboardTask is a TimerTask and so a Runnable, which lets the handler run it 300
			// ms later on its own thread.
			postDelayed(new ShowKeyboardTask(this), 300L);
			String title = "";
			if (msg.obj != null)
				title = msg.obj.toString();
			this.activity.showAlert("", title);
		}

		// Clearing the flag makes later messages for this attempt hit the early return.
		this.activity.dismissProgressDialog();
		LoginUserActivity.setLoggingIn(this.activity, false);
	}
}
