/*
 * Handler on the registration screen that turns codes from the background registration jobs into
 * UI actions. Code 111 follows a registration reply of 0 and starts a login-token request with the
 * typed name and password. Code 113 stores the returned user id and token in preferences and in
 * the application, sets result 111 and closes the screen. Code 221 flags a taken name, while 222,
 * 333 and unknown codes show a failure alert. Codes 224 and 335 still show the success toast, set
 * result -111 and close the screen.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.RegUserActivity;

import java.util.HashMap;

public class RegisterHandler extends Handler
{
    final RegUserActivity activity;

    public RegisterHandler(RegUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 221:
                // Selecting the whole name lets the user type a new one over it at once.
                RegUserActivity.getUsernameInput(activity).selectAll();
                activity.showAlert("\u63D0\u793A", "\u8BE5\u7528\u6237\u540D\u5DF2\u5B58\u5728");
                break;
            case 222:
            case 333:
                activity.showAlert("\u63D0\u793A", "\u6CE8\u518C\u5931\u8D25");
                break;
            case 224:
            case 335: {
                activity.setResult(-111);
                MyAppliction.showToast("\u606D\u559C\u60A8\u6CE8\u518C\u6210\u529F", Toast.LENGTH_SHORT);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden through the name field's window token when that
                // field has focus, and through the password field's token otherwise.
                IBinder windowToken = RegUserActivity.getUsernameInput(activity).isFocused() ? RegUserActivity.getUsernameInput(activity).getWindowToken() : RegUserActivity.getPasswordInput(activity).getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
                activity.finish();
                break;
            }
            case 111: {
                HashMap params = new HashMap();
                // Inputs are trimmed here, whereas RegisterThread sends them as typed.
                String value = RegUserActivity.getUsernameInput(activity).getText().toString().trim();
                params.put("username", value);
                value = RegUserActivity.getPasswordInput(activity).getText().toString().trim();
                params.put("password", value);
                RegUserActivity.requestRegister(activity, activity.getString(R.string.interface_aps_genLoginToken), params);
                // returns without closing the loading dialog
                return;
            }
            case 113: {
                MyAppliction application = (MyAppliction) activity.getApplication();
                // Id, token and name go into the userinfo preferences, and the password key is
                // written blank, so the typed password is not stored.
                SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(activity.getString(R.string.key_USER_ID), RegUserActivity.getUserBean(activity).getStr("user_id"));
                editor.putString(activity.getString(R.string.key_USER_TOKEN), RegUserActivity.getUserBean(activity).getStr("token"));
                String value = RegUserActivity.getUsernameInput(activity).getText().toString().trim();
                editor.putString(activity.getString(R.string.key_USER_NAME), value);
                editor.putString(activity.getString(R.string.key_USER_PASSWORD), "");
                // commit writes synchronously, so the preferences are saved before the session
                // fields are set on the application.
                editor.commit();
                application.setSessionKey(RegUserActivity.getUserBean(activity).getStr("user_id"));
                application.setSessionId(RegUserActivity.getUserBean(activity).getStr("token"));
                application.setUserName(RegUserActivity.getUsernameInput(activity).getText().toString().trim());
                // Result 111 marks a completed sign-in; the 224 and 335 branch reports -111
                // instead.
                activity.setResult(111);
                MyAppliction.showToast("\u606D\u559C\u60A8\u6CE8\u518C\u6210\u529F", Toast.LENGTH_SHORT);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder windowToken = RegUserActivity.getUsernameInput(activity).isFocused() ? RegUserActivity.getUsernameInput(activity).getWindowToken() : RegUserActivity.getPasswordInput(activity).getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
                activity.finish();
                break;
            }
            default:
                activity.showAlert("\u63D0\u793A", "\u6CE8\u518C\u5931\u8D25");
                break;
        }
        activity.dismissProgressDialog();
    }
}
